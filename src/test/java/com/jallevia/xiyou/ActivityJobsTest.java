/*
 * Robolectric tests of what MainActivity_sea does outside the platform SDK: the player view and
 * screen flag at start, local notifications through AlarmManager, installed-app checks, the
 * autorotate setting, language types, the rate dialog, back handling and the key-hash log. Results
 * come from Robolectric shadows or from log lines gathered by UnityMessages, and non-public
 * methods are reached by reflection.
 */
package com.jallevia.xiyou;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric clears the captured log between tests, which lets tests assert exact log lists such
 * as a single startTracking line.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity_sea launch() {
		return Robolectric.buildActivity(MainActivity_sea.class).setup().get();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The th qualifier runs this test in a Thai locale, which the last assertion expects to map to
	 * LangType.th_TH; the launcher check proves the manifest makes MainActivity_sea the entry
	 * activity.
	 */
	@Test
	@Config(qualifiers = "th")
	public void startShowsThePlayerKeepsTheScreenOnAndStartsTracking() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity_sea.class.getName(), launcher.getComponent().getClassName());
		MainActivity_sea activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(content.getChildAt(0).isFocused());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(Collections.singletonList("startTracking YOUR_APPSFLYER_DEV_KEY"), UnityMessages.logged("AppsFlyer"));
		assertEquals(1, UnityMessages.logged("AdWords").size());
		assertEquals(LangType.th_TH, activity.GetSysLangType());
	}

	@Test
	public void notificationAlarmFiresANotificationThatOpensTheLauncher() throws Exception {
		MainActivity_sea activity = launch();
		// msgId 3, trigger time 1000 ms and no repeat, so the alarm is expected at 1000 with
		// interval 0, firing once.
		activity.NotificationMessage(3, "Come back", 1000L, false);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(1000L, alarm.getTriggerAtMs());
		assertEquals(0L, alarm.getIntervalMs());
		alarms().fireAlarm(alarm);
		// Firing only sends the alarm's PendingIntent; idling the main looper runs the receiver
		// that posts the notification.
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
		// Without this, an application icon of 0 would let a notification with no icon pass the
		// check above.
		assertTrue(app.getApplicationInfo().icon != 0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity_sea.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void repeatingAlarmIsDailyAndTaiwanWithoutGameCodeKeysTheNotificationByMsgId() throws Exception {
		Bundle meta = new Bundle();
		meta.putString("Kunlun.location", "tw");
		// The meta-data is set on the package before launch, and InitSDK is called again so it is
		// read with location tw and no game code.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		MainActivity_sea activity = launch();
		activity.InitSDK();
		activity.NotificationMessage(42, "Daily", 1000L, true);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// With location tw and no game code the alarm's intent is expected to carry isGG 1, and
		// the notification to be posted under the msgId, 42.
		assertEquals(1, shadowOf(alarm.operation).getSavedIntent().getIntExtra("isGG", -1));
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Daily", shadowOf(manager).getNotification(42).extras.getString(Notification.EXTRA_TEXT));

		meta.putString("Kunlun.gameCode", "game");
		activity.InitSDK();
		activity.NotificationMessage(43, "Daily", 1000L, true);
		assertEquals(0, shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("isGG", -1));
	}

	@Test
	public void cleanNotificationCancelsTheAlarmOfThatMsgId() throws Exception {
		MainActivity_sea activity = launch();
		activity.NotificationMessage(5, "Five", 1000L, false);
		activity.NotificationMessage(6, "Six", 2000L, false);
		// getDeclaredMethod searches only the class it is called on, so CleanNotification is
		// looked up on MainActivity, which declares it; setAccessible allows the call whatever its
		// access.
		Method cleanNotification = MainActivity.class.getDeclaredMethod("CleanNotification", int.class);
		cleanNotification.setAccessible(true);
		cleanNotification.invoke(activity, 5);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(2000L, alarms().getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void checkAppsStatusGivesOneDigitPerPackage() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		MainActivity_sea activity = launch();
		String[] packages = {app.getPackageName(), "com.example.other", "com.example.absent"};
		// Trace of the expected digits: with both flags this app gives 3, the other installed
		// package 1 and the absent one 0; the first flag alone gives 1 to each installed package,
		// the second alone 2 to this app only, so a digit adds 1 and 2.
		assertEquals("310", activity.CheckAppsStatus(packages, true, true));
		assertEquals("110", activity.CheckAppsStatus(packages, true, false));
		assertEquals("200", activity.CheckAppsStatus(packages, false, true));
		assertEquals("", activity.CheckAppsStatus(new String[0], true, true));
	}

	@Test
	public void autorotateSettingIsReadAndZeroWhenUnreadable() {
		MainActivity_sea activity = launch();
		// The setting is missing until something writes it, and 0 is expected then; after putting
		// 1 the stored value comes back.
		assertEquals(0, activity.GetAutorotateSetting());
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		assertEquals(1, activity.GetAutorotateSetting());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void systemLanguageTypeMapsToItsTag() {
		assertEquals(LangType.zh_CN, launch().GetSysLangType());
		for (int type : new int[] {LangType.zh_CN, LangType.vi_VN, LangType.th_TH, LangType.en}) {
			assertEquals(type, LangType.GetLangType(LangType.GetLangStr(type)));
		}
		// zh_TW breaks the round trip above: its tag is en, and the tag zh-tw maps to en too.
		assertEquals("en", LangType.GetLangStr(LangType.zh_TW));
		assertEquals(LangType.en, LangType.GetLangType("zh-tw"));
	}

	@Test
	public void rateOpensTheUrlOrTheStorePageAndToastsWhenNothingOpensIt() {
		MainActivity_sea activity = launch();
		// Until checkActivities is turned on, Robolectric records started intents without
		// resolving them, so the first two clicks show the URI opened: the given URL, or this
		// package's market details page when the URL is empty.
		activity.RateMsgbox("Rate", "Like it?", "Rate", "Later", "https://example.com/rate");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://example.com/rate", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.RateMsgbox("Rate", "Like it?", "Rate", "Later", "");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

		// With checking on, an intent no activity handles makes startActivity throw
		// ActivityNotFoundException, and the dialog is expected to toast Market Not Work instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.RateMsgbox("Rate", "Like it?", "Rate", "Later", "");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFinishesTheActivity() {
		MainActivity_sea activity = launch();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mainActivityAndUnityPlayerActivityStartOnTheirOwn() throws Exception {
		for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, UnityPlayerActivity.class)) {
			// getActivityInfo throws NameNotFoundException for an activity missing from the
			// manifest, so each class is first proved declared.
			app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0);
			Activity activity = Robolectric.buildActivity(type).setup().get();
			assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void keyHashLogsTheSha1OfEachSigningCertificate() throws Exception {
		byte[] certificate = {1, 2, 3, 4};
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(certificate)};
		MainActivity_sea activity = launch();
		Method getKeyHash = MainActivity_sea.class.getDeclaredMethod("getKeyHash");
		getKeyHash.setAccessible(true);
		getKeyHash.invoke(activity);
		// MessageDigest's SHA is SHA-1, and Base64.DEFAULT ends the text with a newline, so the
		// expected line is built the same way rather than written out.
		String digest = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(certificate), Base64.DEFAULT);
		assertEquals(Collections.singletonList("KeyHash: " + digest), UnityMessages.logged("KeyHash"));
	}
}
