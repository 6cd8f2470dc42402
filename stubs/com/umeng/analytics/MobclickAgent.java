// Stand-in for Umeng analytics: the served artifacts lack onResume(Context, String, String). The
// call is written to the log, and nothing is reported.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onResume(Context context, String appKey, String channel) {
		Log.i("MobclickAgent", "onResume " + appKey + " " + channel);
	}
}
