/*
 * Runs a Cocos2d-x game activity: it loads the native library, builds the GL surface and hands ad
 * and exit requests to Wind. onCreate stores the activity in the static _activity field, which
 * backButtonClicked and the handler both read, so neither may run before onCreate. info posts
 * message 1000 to the static handler, and the handler then calls Wind.ProcessAd on the thread
 * whose looper it is bound to.
 */
package com.calraria.babycolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.qq.e.cm.qq;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BabyColor extends Cocos2dxActivity {
	public static Activity _activity;
	public static WebView _webView;

	static {
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onBackPressed() {
		backButtonClicked();
	}

	/**
	 * Posting to the UI thread lets callers on any thread open the exit dialog.
	 */
	public static void backButtonClicked() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Wind.dialog(_activity);
			}
		});
	}

	/**
	 * The no-argument constructor binds the handler to the looper of the thread that initialises
	 * this class.
	 */
	private static Handler aHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				Wind.ProcessAd(_activity);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before Loaddata, info or a back press, since all of them go through
		// _activity.
		_activity = this;
		_webView = new WebView(_activity);

		Wind.Loaddata(this);

		MobclickAgent.onResume(this, "YOUR_UMENG_APP_KEY", getString(R.string.app_name));
		qq.show(this);
	}

	/**
	 * parm is ignored; each call posts message 1000, which aHandler turns into Wind.ProcessAd.
	 */
	public static void info(int parm) {
		Message message = aHandler.obtainMessage();
		message.what = 1000;
		message.sendToTarget();

	}

	private void hgz(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "null");
		context.startService(intent);
	}
}
