// Stand-in for the Wandoujia ads SDK, an ad service that no registry serves: each call is written
// to the log, and no ad is loaded or shown.
package com.wandoujia.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Ads {
	public enum AdFormat {
		interstitial, appwall
	}

	public static void init(Context context, String appId, String secretKey) {
		Log.i("Ads", "init " + appId + " " + secretKey);
	}

	public static void preLoad(String id, AdFormat format) {
		Log.i("Ads", "preLoad " + id + " " + format);
	}

	public static void showInterstitial(Activity activity, String id) {
		Log.i("Ads", "showInterstitial " + id);
	}

	public static void showAppWall(Activity activity, String id) {
		Log.i("Ads", "showAppWall " + id);
	}
}
