/*
 * Robolectric tests of the tracking calls the activity makes: Google sign-in and achievements, and
 * AppsFlyer events for the first general, level milestones, purchases and characters. Results are
 * read from the Unity messages and the AppsFlyer log lines through UnityMessages.
 */
package com.jallevia.xiyou;

import com.kunlun.platform.android.KunlunProxy;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

	private MainActivity_sea launch() {
		return Robolectric.buildActivity(MainActivity_sea.class).setup().get();
	}

	@Test
	public void achievementsNeedGoogleSignInAndReportTheirId() throws Exception {
		MainActivity_sea activity = launch();
		activity.UnlockAchievements("ach_1");
		assertEquals(-1, UnityMessages.last().getInt("retCode"));
		assertEquals("UnlockAchievement", UnityMessages.last().getString("pluginMethod"));

		activity.ConnectGoogle(true);
		assertEquals("ConnectGG", UnityMessages.last().getString("pluginMethod"));
		assertEquals(0, UnityMessages.last().getInt("retCode"));

		// After ConnectGoogle the unlock succeeds, and the message carries just the achievement id
		// as retMsg.
		activity.UnlockAchievements("ach_1");
		assertEquals(0, UnityMessages.last().getInt("retCode"));
		assertEquals("ach_1", UnityMessages.last().getString("retMsg"));
	}

	@Test
	public void firstGeneralAndLevelsFiveEightTenAreTracked() {
		MainActivity_sea activity = launch();
		activity.FirstGetGeneral();
		// FirstGetGeneral followed by levels 1 to 11 is expected to log exactly level1, level5,
		// level8 and level10, each with no values.
		for (int level = 1; level <= 11; level++) {
			activity.Levelup(level);
		}
		assertEquals(Arrays.asList("startTracking YOUR_APPSFLYER_DEV_KEY", "trackEvent level1 null",
				"trackEvent level5 null", "trackEvent level8 null", "trackEvent level10 null"), UnityMessages.logged("AppsFlyer"));
	}

	@Test
	public void paidPurchaseTracksRevenueInUsdAndUnpaidNothing() throws Exception {
		MainActivity_sea activity = launch();
		activity.Purchase("gems", 100, 1, "r1", "Gems");
		assertEquals(Collections.singletonList("startTracking YOUR_APPSFLYER_DEV_KEY"), UnityMessages.logged("AppsFlyer"));
		// Billing pays only while the flag is set; the finally clears it because the SDK object is
		// a shared singleton that later tests would otherwise see as paid.
		KunlunProxy.getInstance().setPaidForTest(true);
		try {
			activity.Purchase("gems", 300, 1, "r1", "Gems");
		} finally {
			KunlunProxy.getInstance().setPaidForTest(false);
		}
		assertEquals(0, UnityMessages.last().getInt("retCode"));
		String purchase = UnityMessages.logged("AppsFlyer").get(1);
		assertTrue(purchase, purchase.startsWith("trackEvent af_purchase {"));
		// Buying amount 300 is expected to be tracked as af_revenue 100.0 in USD.
		assertTrue(purchase, purchase.contains("af_revenue=100.0") && purchase.contains("af_currency=USD"));
	}

	@Test
	public void characterIsTrackedOnlyWhenAuto() {
		MainActivity_sea activity = launch();
		activity.UpdateUserInfo("r1", "Hero", "10", "1200", "7", "S7", "guild", "2", "500", false);
		activity.UpdateUserInfo("r1", "Hero", "10", "1200", "7", "S7", "guild", "2", "500", true);
		assertEquals(Arrays.asList("startTracking YOUR_APPSFLYER_DEV_KEY", "trackEvent Character null"), UnityMessages.logged("AppsFlyer"));
	}
}
