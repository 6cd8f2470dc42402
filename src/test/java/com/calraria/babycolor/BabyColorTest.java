/*
 * Robolectric tests drive the BabyColor activity and the static Wind helpers through the stubbed
 * ad, analytics and engine classes, and check behavior by reading the lines those stubs write to
 * the log. Before each test, Wind's static fields are reset by reflection, AsyncTask work is
 * routed to a paused executor, and the activity is set up again. Work on that executor runs only
 * when a test calls idle(). Interval checks move the shadow system clock instead of waiting.
 */
package com.calraria.babycolor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Process;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BabyColorTest {
	/**
	 * Tasks queued here run only when runAll() is called, so each test decides when AsyncTask
	 * bodies execute.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private BabyColor activity;

	// Each test starts as a new process: Wind's statics keep their values within a sandbox.
	@Before
	public void start() throws Exception {
		setWind("load", false);
		setWind("logintimes", -1);
		Wind.firsttime = 0;
		// This must come before setupActivity so that tasks started while the activity is created
		// also land on the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.setupActivity(BabyColor.class);
	}

	/**
	 * The fields are static, so the target passed to set is null; setAccessible lets the test
	 * write fields it could not assign directly.
	 */
	private static void setWind(String name, Object value) throws Exception {
		Field field = Wind.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Returns the message texts for one tag, in the order they were logged.
	 */
	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * The main looper is idled before and after the background tasks run, so that both the work
	 * that starts them and any results they post back to the main thread are handled.
	 */
	private void idle() {
		shadowOf(getMainLooper()).idle();
		background.runAll();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * The count covers every showInterstitial line logged since the test began, so it rises by one
	 * only when an ad is actually shown, not on every call.
	 */
	private int interstitials() {
		BabyColor.info(1000);
		idle();
		return (int) log("Ads").stream().filter(msg -> msg.startsWith("showInterstitial")).count();
	}

	private SharedPreferences preferences() {
		return activity.getPreferences(Context.MODE_PRIVATE);
	}

	private String storedLoginTimes() {
		return preferences().getString("logintimes", null);
	}

	/**
	 * Idling first lets the dialog posted to the main looper exist before the latest dialog is
	 * read.
	 */
	private AlertDialog exitDialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShowsTheGlViewAndReportsTheSession() {
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity, BabyColor._activity);
		assertNotNull(BabyColor._webView);
		assertEquals(List.of("onResume YOUR_UMENG_APP_KEY BabyColor"), log("MobclickAgent"));
		assertEquals(List.of("show BabyColor"), log("qq"));
	}

	@Test
	public void adsLoadOncePerProcessAndTheFirstAskOnlyLoads() {
		// The first request initializes and preloads only: the expected log holds no
		// showInterstitial line.
		BabyColor.info(1000);
		idle();
		assertEquals(List.of("init YOUR_ADS_APP_ID YOUR_ADS_SECRET_KEY",
				"preLoad YOUR_INTERSTITIAL_AD_ID interstitial",
				"preLoad YOUR_APPWALL_AD_ID appwall"), log("Ads"));
	}

	@Test
	public void interstitialAtMostEvery300SecondsAndLaunchCountRaisedOnce() {
		// Starting from a stored "4", the first shown ad leaves "5". The second ad, 300 seconds
		// later, leaves it at "5", so the count is raised once per activity start. At 299 seconds
		// no new ad appears.
		preferences().edit().putString("logintimes", "4").commit();
		idle();
		assertEquals(1, interstitials());
		assertEquals("5", storedLoginTimes());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(299));
		assertEquals(1, interstitials());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertEquals(2, interstitials());
		assertEquals("5", storedLoginTimes());
	}

	@Test
	public void launchCountThatIsNoNumberRestartsAtZero() {
		// A value that does not parse as a number is written back as "0".
		preferences().edit().putString("logintimes", "x").commit();
		idle();
		interstitials();
		assertEquals("0", storedLoginTimes());
	}

	@Test
	public void exitConfirmedResetsTakesFocusFinishesAndKills() {
		idle();
		interstitials();
		activity.onBackPressed();
		AlertDialog dialog = exitDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle());
		assertEquals("您确认要退出？", shadowOf(dialog).getMessage());
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// The positive button requests transient audio focus, and this is the last focus request
		// made.
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
		assertTrue(activity.isFinishing());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// the interval and the launch count start again
		assertEquals(2, interstitials());
		assertEquals("2", storedLoginTimes());
	}

	@Test
	public void exitDialogOffersMoreGamesFromItsDate() {
		// This calls the static entry point directly rather than going through onBackPressed.
		BabyColor.backButtonClicked();
		AlertDialog dialog = exitDialog();
		assertEquals("更多游戏...", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(log("Ads").contains("showAppWall YOUR_APPWALL_AD_ID"));
	}

	@Test
	public void audioFocusIsTrueOnlyWhenGranted() {
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// A null context gives false rather than an exception. A granted request gives true for
		// both the true and the false argument.
		assertFalse(Wind.muteAudioFocus(null, true));
		assertTrue(Wind.muteAudioFocus(activity, true));
		assertTrue(Wind.muteAudioFocus(activity, false));
		// This response applies only to the next focus request, which then fails and makes the
		// call return false.
		shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		assertFalse(Wind.muteAudioFocus(activity, true));
	}
}
