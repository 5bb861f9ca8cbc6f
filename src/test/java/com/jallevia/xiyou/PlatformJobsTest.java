/*
 * Robolectric tests of the entry points that go through the Kunlun SDK: init, sign-in and
 * sign-out, platform codes per channel, exit, purchase, server and role info and lifecycle
 * forwarding. Each test calls one entry point and reads back the JSON sent to Unity, with
 * pluginMethod, retCode, retMsg and data, or the SDK's log lines.
 */
package com.jallevia.xiyou;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The sign-in account is a JVM system property and the message target sits in static fields of
	 * PluginUtility; neither is cleared with the log between tests, so both are put back to their
	 * defaults here.
	 */
	@After
	public void signOut() {
		System.clearProperty("kunlun.user");
		PluginUtility.unityMsgHandlerObjectName = "Main Camera";
		PluginUtility.unityMsgHandlerMethodName = "OnPluginCallback";
	}

	private MainActivity_sea launch() {
		return Robolectric.buildActivity(MainActivity_sea.class).setup().get();
	}

	/**
	 * The channel must be in the meta-data before launch, and InitSDK is called so the activity
	 * reads it before PlatformCode or Login use it.
	 */
	private MainActivity mainActivityOnChannel(String channel) {
		Bundle meta = new Bundle();
		meta.putString("Kunlun.channel", channel);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.InitSDK();
		return activity;
	}

	private static void assertMessage(String method, int code, String msg, JSONObject message) throws Exception {
		assertEquals(method, message.getString("pluginMethod"));
		assertEquals(code, message.getInt("retCode"));
		assertEquals(msg, message.getString("retMsg"));
	}

	@Test
	public void initSdkReportsItsCodeAndSetsTheCompany() throws Exception {
		launch().InitSDK();
		assertMessage("InitSDK", 0, "success", UnityMessages.last());
		assertTrue(UnityMessages.logged("KunlunProxy").contains("setCompany "));
	}

	@Test
	public void setPluginMsgHandlerRedirectsLaterMessages() {
		MainActivity_sea activity = launch();
		activity.SetPluginMsgHandler("GameRoot", "OnSdk");
		activity.SetServerId("7");
		List<String> sent = UnityMessages.logged("Unity");
		// Sent lines read object.method followed by the JSON, so the prefix shows the new target
		// got SetServerId's message.
		assertTrue(sent.get(sent.size() - 1).startsWith("GameRoot.OnSdk {"));
	}

	@Test
	public void loginSendsTheUserAndALogoutFromTheSdkSendsLogout() throws Exception {
		System.setProperty("kunlun.user", "bob");
		MainActivity_sea activity = launch();
		activity.Login();
		JSONObject login = UnityMessages.last();
		assertMessage("Login", 0, "success", login);
		JSONObject user = new JSONObject(login.getString("data"));
		assertEquals("bob", user.getString("userName"));
		assertTrue(user.getBoolean("isNewUser"));
		assertEquals("0", user.getString("indulgeStatus"));
		assertEquals("127.0.0.1", user.getString("ipv4"));
		assertFalse(user.getString("klsso").isEmpty());
		assertFalse(user.getString("userId").isEmpty());
		assertFalse(activity.isFbLogin);

		// Logout is expected to send its own success message and then a new sign-in message with
		// the same userId and isNewUser now false, as bob has signed in before.
		activity.Logout();
		List<JSONObject> messages = UnityMessages.all();
		assertMessage("Logout", 0, "success", messages.get(messages.size() - 2));
		JSONObject again = new JSONObject(messages.get(messages.size() - 1).getString("data"));
		assertEquals(user.getString("userId"), again.getString("userId"));
		assertFalse(again.getBoolean("isNewUser"));
	}

	@Test
	public void failedLoginSendsItsCodeWithEmptyUserAndToasts() throws Exception {
		launch().Login();
		JSONObject login = UnityMessages.last();
		assertEquals("Login", login.getString("pluginMethod"));
		assertTrue(login.getInt("retCode") != 0);
		// A failed sign-in still sends Login, with the failure code and an empty JSON object as
		// data, and toasts the code.
		assertEquals("{}", login.getString("data"));
		assertEquals("Login failed with code: " + login.getInt("retCode"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void channel32HoldsBackMinus104Only() throws Exception {
		MainActivity activity = mainActivityOnChannel("meitu");
		assertEquals(32, activity.PlatformCode());
		activity.Login();
		// Counting first shows that code -104 on this channel sends nothing and only toasts the
		// SDK's text, while -105 goes on to Unity with an empty user.
		int sent = UnityMessages.all().size();
		activity.loginListener.onComplete(-104, "cancelled", null);
		assertEquals(sent, UnityMessages.all().size());
		assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
		activity.loginListener.onComplete(-105, "failed", null);
		assertMessage("Login", -105, "failed", UnityMessages.last());
		assertEquals("{}", UnityMessages.last().getString("data"));
	}

	@Test
	public void platformCodeIsFixedOnSeaAndMappedFromTheChannelOtherwise() {
		// MainActivity_sea gives 3001 without InitSDK; MainActivity maps the channel, and one it
		// does not know gives 0.
		assertEquals(3001, launch().PlatformCode());
		assertEquals(1, mainActivityOnChannel("baidu").PlatformCode());
		assertEquals(42, mainActivityOnChannel("kaopu").PlatformCode());
		assertEquals(0, mainActivityOnChannel("unknown").PlatformCode());
	}

	@Test
	public void exitAsksFirstAndOnlyConfirmFinishes() throws Exception {
		MainActivity_sea activity = launch();
		activity.ExitSDK();
		// The SDK's exit reports no dialog of its own, so the activity's confirm dialog shows:
		// cancelling sends nothing and keeps the activity, confirming sends ExitSDK and finishes
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertTrue(UnityMessages.all().isEmpty());

		activity.ExitSDK();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertMessage("ExitSDK", 0, "success", UnityMessages.last());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unpaidPurchaseReportsItsCode() throws Exception {
		launch().Purchase("gems", 100, 1, "r1", "Gems");
		// The refusal reaches Unity as -1 with retMsg error, not the SDK's own text.
		assertMessage("Purchase", -1, "error", UnityMessages.last());
	}

	@Test
	public void serverIdRoleInfoAndServerListReachTheSdkAndUnity() throws Exception {
		MainActivity_sea activity = launch();
		activity.SetServerId("7");
		assertMessage("SetServerId", 0, "success", UnityMessages.last());
		activity.UpdateUserInfo("r1", "Hero", "10", "1200", "7", "S7", "guild", "2", "500", false);
		assertMessage("UpdateUserInfo", 0, "success", UnityMessages.last());
		List<String> sdk = UnityMessages.logged("KunlunProxy");
		assertTrue(sdk.contains("setKunlunServerId 7"));
		// UpdateUserInfo's positional arguments become the role bundle's roleId, roleName,
		// roleLevel, rolePower, serverId, serverName, guild, vipLevel, gold and isNew.
		assertTrue(sdk.contains("submitRoleInfo Bundle[{serverName=S7, roleId=r1, roleName=Hero, gold=500, guild=guild, isNew=false, roleLevel=10, rolePower=1200, serverId=7, vipLevel=2}]"));
		activity.GetServerList();
		assertMessage("GetServerList", 0, "success", UnityMessages.last());
		// The data is the location the server list came back with: Robolectric's default locale is
		// en-US, and its country lowercased gives us.
		assertEquals("us", UnityMessages.last().getString("data"));
	}

	@Test
	public void lifecycleAndActivityResultsReachTheSdk() {
		ActivityController<MainActivity_sea> controller = Robolectric.buildActivity(MainActivity_sea.class).setup();
		controller.get().onActivityResult(9, 1, null);
		// setup has already resumed the activity, so onResume is the first line; create and start
		// are not forwarded, so the restart logs onRestart and then onResume.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
		String name = controller.get().toString();
		assertEquals(Arrays.asList("onResume " + name, "onActivityResult 9 1 null", "onPause " + name,
				"onStop " + name, "onRestart " + name, "onResume " + name, "onPause " + name, "onStop " + name,
				"onDestroy " + name), UnityMessages.logged("KunlunProxy"));
	}
}
