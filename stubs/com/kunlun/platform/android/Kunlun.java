// Stand-in for the Kunlun platform SDK's entry class: its callback interfaces, the system language tag
// and a server list answered from the context's locale (the game server is not rebuilt).
package com.kunlun.platform.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class Kunlun {

	public interface initCallback {
		void onComplete(int code, Object msg);
	}

	public interface ExitCallback {
		void onComplete();

		void onNodialog();
	}

	public interface LogoutListener {
		void onLogout(Object msg);
	}

	public interface LoginListener {
		void onComplete(int code, String msg, KunlunEntity entity);
	}

	public interface PurchaseDialogListener {
		void onComplete(int code, String msg);
	}

	public interface PurchaseListener {
		void onComplete(int code, String msg);
	}

	public interface GetServerListListener {
		void onComplete(int code, String desc, ArrayList<KunlunServerListEntity> servers, String location);
	}

	/** Chinese gives "zh-" and the country ("zh-cn"); any other language its language code. */
	public static String getSystemLang(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if ("zh".equals(locale.getLanguage())) {
			return "zh-" + locale.getCountry().toLowerCase(Locale.ROOT);
		}
		return locale.getLanguage();
	}

	public static void getServerList(Context context, GetServerListListener listener, boolean refresh) {
		String location = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ROOT);
		listener.onComplete(0, "success", new ArrayList<KunlunServerListEntity>(), location);
	}

	public static void setCompany(String company) {
		Log.i("KunlunProxy", "setCompany " + company);
	}
}
