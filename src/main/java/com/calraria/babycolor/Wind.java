/*
 * Controls when ads appear and shows the exit dialog. Every ad path is gated by the date check in
 * canShow. Loaddata initialises the ad SDK once on an AsyncTask and sets the shared load flag.
 * Until that flag is set, ProcessAd only triggers loading; after that, it shows an interstitial at
 * most once per 300 seconds and keeps a launch count in activity preferences. The static fields
 * load, firsttime and logintimes are shared by these calls, and the exit confirmation clears the
 * last two before killing the process.
 */
package com.calraria.babycolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RelativeLayout;

import com.wandoujia.ads.sdk.Ads;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Wind {

    private static final String qid_appid = "YOUR_QQ_APP_ID";
    private static final String qid_banner = "YOUR_QQ_BANNER_ID";
    private static final String qid_chaping = "YOUR_QQ_INTERSTITIAL_ID";

	/**
	 * Compared as an integer of the form yyyyMMdd, so today's 20150401 is at least 20150326 and
	 * passes.
	 */
	private static final int ADS_START_DATE = 20150326;
	private static boolean load = false;
	// 格式化 日期（时间）
	public static SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the millisecond time of the last interstitial attempt; values below 1 mean no attempt
	 * yet, so the 300-second check is skipped.
	 */
	public static long firsttime = 0;

	private static String ADS_APP_ID = "YOUR_ADS_APP_ID";
	private static String ADS_SECRET_KEY = "YOUR_ADS_SECRET_KEY";
	private static String id = "YOUR_INTERSTITIAL_AD_ID";
	private static String id_wall = "YOUR_APPWALL_AD_ID";
	private static String id_baidu = "YOUR_BAIDU_AD_ID";
	/**
	 * -1 means the launch count has not been read in this process yet.
	 */
	private static int logintimes = -1;

	// ads are enabled only from date ADS_START_DATE (yyyyMMdd) on
	private static boolean canShow(){
		// Any formatting or parsing failure leaves b false, which keeps ads off.
		boolean b = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			if (Integer.parseInt(sdf.format(new Date())) >= ADS_START_DATE) {
				b = true;
			}
		} catch (Exception ex) {
		}
		return b;
	}
	
	public static void ProcessAd(final Activity act) {
		if (canShow()) {
			try {
				if (!load) {
					// On the first call this only starts the asynchronous load and shows nothing.
					Loaddata(act);
				} else {
					long timenow = System.currentTimeMillis();
					// at most one interstitial every 300 seconds
					if (firsttime >= 1) {
						try {
							// For example, firsttime 1000000 and timenow 1250000 give 250 seconds,
							// which is under 300, so the method returns without updating
							// firsttime.
							long timesm = (timenow - firsttime) / 1000;
							if (timesm < 300)
								return;
						} catch (Exception ex) {
						}
					}

					// Set before the show call, so the 300-second window restarts even if showing
					// fails.
					firsttime = timenow;
					if (logintimes < 0) {
						try {
							// A missing key yields "0", so the first run stores 1; an unparsable
							// stored value stores 0.
							logintimes = Integer.parseInt(GetData(act,
									"logintimes", "0"));
							logintimes = logintimes + 1;
						} catch (Exception ex) {
							logintimes = 0;
						}
						SaveData(act, "logintimes", "" + logintimes);
					}

					if (logintimes % 7 == 1)
						Ads.showInterstitial(act, id);
					else
						Ads.showInterstitial(act, id);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void Loaddata(final Activity act) {

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				if (!canShow())
					return false;
				
				// load is set before initialisation, so it stays true even if LoadWandoudata
				// throws, and later Loaddata calls then return false.
				if (!load) {
					load = true;
					LoadWandoudata(act);
					return true;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean b) {
				// onPostExecute runs on the UI thread, and only after the call that actually
				// performed the load.
				if (b) {
					LoadGDTdata(act);
					ShowBanner(act, true);
				}
			}
		}.execute();
	}

	public static void LoadWandoudata(final Activity act) {
		if (canShow()) {
			try {
				Ads.init(act, ADS_APP_ID, ADS_SECRET_KEY);
				Ads.preLoad(id, Ads.AdFormat.interstitial);
				Ads.preLoad(id_wall, Ads.AdFormat.appwall);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	public static void LoadGDTdata(final Activity act) {
	}

	private static RelativeLayout rlMain0 = null;

	public static void ShowBanner(final Activity activity, boolean istop) {
		if (!canShow())
			return;
	}

	public static void ShowBaiduChaping(final Activity act) {
	}

	public static void dialog(final Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("退出游戏");

		builder.setMessage("您确认要退出？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clears the shared throttle and launch counter before the process ends.
						logintimes = -1;
						firsttime = -1;
						muteAudioFocus(act, true);
						act.finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());

					}
				});

		// Inside the ad window the second button opens the app wall; before it, the button only
		// closes the dialog.
		if (canShow()) {
			builder.setNegativeButton("更多游戏...",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								Ads.showAppWall(act, id_wall);
							} catch (Exception ex) {
							}
						}

					});
		} else {
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		builder.create().show();
	}

	/**
	 * Returns true only when the focus request or release is granted; a null context or any
	 * exception gives false.
	 */
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		boolean bool = false;
		try {
			if (context == null) {
				Log.d("ANDROID_LAB", "context is null.");
				return false;
			}
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (bMute) {
				int result = am.requestAudioFocus(null,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
			} else {
				int result = am.abandonAudioFocus(null);
				bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
			}
			Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result="
					+ bool);
		} catch (Exception ex) {
		}
		return bool;
	}

	private static void SaveData(Activity act, String name, String text) {
		// getPreferences is scoped to the given activity, so keys saved through one activity are
		// not visible through another.
		SharedPreferences prefs = act.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, text);
		// commit writes synchronously on the caller's thread.
		editor.commit();
	}

	private static String GetData(Activity act, String name, String def) {
		SharedPreferences prefs = act.getPreferences(Context.MODE_PRIVATE);
		return prefs.getString(name, def);
	}

}
