// Stand-in for the qq ad service, which no registry serves: the call is written to the log, and
// no ad is shown.
package com.qq.e.cm;

import android.app.Activity;
import android.util.Log;

public class qq {
	public static void show(Activity activity) {
		Log.i("qq", "show " + activity.getClass().getSimpleName());
	}
}
