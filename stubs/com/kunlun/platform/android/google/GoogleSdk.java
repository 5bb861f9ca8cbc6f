// Stand-in for Google Play games sign-in and achievements: connecting always signs in.
package com.kunlun.platform.android.google;

import android.app.Activity;
import android.util.Log;

/**
 * connectGoogle always succeeds and sets a static flag that unlockAchievements checks.
 */
public class GoogleSdk {
	private static boolean signedIn;

	public interface Callback {
		void onComplete(int retCode, String retMsg);
	}

	public static void connectGoogle(Activity activity, boolean type, Callback callback) {
		signedIn = true;
		callback.onComplete(0, "success");
	}

	public static void unlockAchievements(Activity activity, String id, Callback callback) {
		if (!signedIn) {
			callback.onComplete(-1, "not signed in");
			return;
		}
		callback.onComplete(0, "Achievements.unlock success:" + id);
	}

	public static void showAchievements(Activity activity) {
		Log.i("GoogleSdk", "would show the achievements");
	}
}
