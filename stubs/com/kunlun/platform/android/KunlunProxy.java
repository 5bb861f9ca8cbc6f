// Stand-in for the Kunlun platform's sign-in, billing and game server; none of them is rebuilt.
// Sign-in takes the account named by the system property "kunlun.user", as a player would type it
// into the platform's login screen. Billing answers unpaid unless a test itself calls setPaidForTest.
package com.kunlun.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * One shared instance keeps the signed-in user, both listeners and the paid flag from one call to
 * the next.
 */
public class KunlunProxy {
	private static final String TAG = "KunlunProxy";
	private static final KunlunProxy instance = new KunlunProxy();

	private Bundle metaData = new Bundle();
	private final Set<String> signedInNames = new HashSet<String>();
	private KunlunEntity user;
	private Kunlun.LogoutListener logoutListener;
	private Kunlun.PurchaseListener purchaseListener;
	private boolean paid;

	public static KunlunProxy getInstance() {
		return instance;
	}

	public void init(Activity activity, Kunlun.initCallback callback) {
		try {
			Bundle data = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			metaData = data != null ? data : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			metaData = new Bundle();
		}
		callback.onComplete(0, "success");
	}

	public Bundle getMetaData() {
		return metaData;
	}

	public void doLogin(Activity activity, Kunlun.LoginListener listener) {
		String name = System.getProperty("kunlun.user");
		if (name == null || name.isEmpty()) {
			listener.onComplete(-1, "No account to sign in", null);
			return;
		}
		// Clearing the sign bit keeps the id non-negative and the same for a given name; isNewUser
		// is true only on that name's first sign-in in this process.
		String userId = String.valueOf(name.hashCode() & 0x7fffffff);
		user = new KunlunEntity(userId, name, UUID.randomUUID().toString(), signedInNames.add(name));
		listener.onComplete(0, "success", user);
	}

	public void setLogoutListener(Kunlun.LogoutListener listener) {
		logoutListener = listener;
	}

	public void reLogin(Activity activity, Kunlun.LoginListener listener) {
		if (logoutListener != null) {
			logoutListener.onLogout(user);
		}
		user = null;
		doLogin(activity, listener);
	}

	/** The stand-in has no exit dialog of its own. */
	public void exit(Activity activity, Kunlun.ExitCallback callback) {
		callback.onNodialog();
	}

	public void setPurchaseSuccessListener(Kunlun.PurchaseListener listener) {
		purchaseListener = listener;
	}

	/** Only tests call this: it makes billing pay. */
	public void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	public void purchase(Activity activity, String serverInfo, int amount, int buyNum, String orderId,
			Kunlun.PurchaseDialogListener listener) {
		if (!paid) {
			listener.onComplete(-1, "unpaid");
			return;
		}
		if (purchaseListener != null) {
			purchaseListener.onComplete(0, "{\"data\":{\"pay_coins\":\"" + amount + "\"}}");
		}
		listener.onComplete(0, "success");
	}

	public void setKunlunServerId(String serverId) {
		Log.i(TAG, "setKunlunServerId " + serverId);
	}

	public void submitRoleInfo(Activity activity, Bundle roleInfo) {
		Log.i(TAG, "submitRoleInfo " + roleInfo);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart " + activity);
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity);
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy " + activity);
	}
}
