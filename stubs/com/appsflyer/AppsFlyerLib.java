// Stand-in for the AppsFlyer tracking SDK: it logs what it would send, under tag "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Context context, String devKey) {
		Log.i("AppsFlyer", "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> values) {
		Log.i("AppsFlyer", "trackEvent " + eventName + " " + values);
	}
}
