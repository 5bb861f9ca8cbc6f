/*
 * Connects the Unity activity to the Kunlun SDK: public methods forward init, login, purchase,
 * server and role requests to the KunlunProxy singleton and pass result codes and strings back
 * through PluginUtility.CallUnity. SetPluginMsgHandler stores the Unity object and method names in
 * PluginUtility's static fields, and the lifecycle overrides forward every activity event to the
 * proxy. Login must run before Logout, because Logout reuses the listener Login creates. Local
 * notifications are scheduled with AlarmManager and shown by the nested receiver. CheckAppsStatus
 * reports whether given packages are installed or running, encoded as one digit per package.
 */
package com.jallevia.xiyou;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.kunlun.platform.android.Kunlun;
import com.kunlun.platform.android.KunlunEntity;
import com.kunlun.platform.android.KunlunProxy;
import com.kunlun.platform.android.KunlunServerListEntity;
import com.kunlun.platform.android.KunlunToastUtil;
import com.kunlun.platform.widget.KunlunDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerNativeActivity {

	/**
	 * Set in onCreate and used by SDK callbacks as the context for toasts and the exit dialog.
	 */
	Activity thisActivity;
	/**
	 * Null until Login runs; Logout passes this same instance to reLogin, so re-login results
	 * arrive through the same Unity callback.
	 */
	Kunlun.LoginListener loginListener;

	/**
	 * The SDK's completion code is passed to Unity unchanged.
	 */
	public void InitSDK() {
		KunlunProxy.getInstance().init(this, new Kunlun.initCallback() {
			@Override
			public void onComplete(int code, Object arg1) {
				PluginUtility.CallUnity(PluginMethod.InitSDK, code);
			}
		});
	}
	
	/**
	 * When the SDK shows its own exit UI, onComplete fires; otherwise onNodialog builds a
	 * confirmation dialog here. Both paths report ExitSDK with 0 and then finish the activity;
	 * cancelling that dialog does neither.
	 */
	public void ExitSDK() {
		KunlunProxy.getInstance().exit(this, new Kunlun.ExitCallback() {

			@Override
			public void onComplete() {
				PluginUtility.CallUnity(PluginMethod.ExitSDK, 0);
				MainActivity.this.finish();
			}

			@Override
			public void onNodialog() {
				KunlunDialog dialog = new KunlunDialog(thisActivity);
				dialog.setTitle("您确定要退出游戏吗？");
				dialog.setNegativeButton("取消", null);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PluginUtility.CallUnity(PluginMethod.ExitSDK, 0);
						MainActivity.this.finish();
					}
				});
				dialog.show();
			}
		});
	}

	public void Login() {
		// The logout listener is registered before login starts, so a logout raised by the SDK at
		// any later point still reaches Unity as Logout with 0.
		KunlunProxy.getInstance().setLogoutListener(new Kunlun.LogoutListener() {

			@Override
			public void onLogout(Object arg) {
				KunlunToastUtil.showMessage(thisActivity, "用户已退出登录");
				PluginUtility.CallUnity(PluginMethod.Logout, 0);
			}
		});
		loginListener = new Kunlun.LoginListener() {
			@Override
			public void onComplete(int code, String msg, KunlunEntity result) {
				// On a failed login the object stays empty, so Unity receives "{}" as the third
				// argument together with the SDK's code and message.
				JSONObject jsonObject = new JSONObject();
				if (code == 0) {
					try {
						jsonObject.put("userId", result.getUserId());
						jsonObject.put("userName", result.getUname());
						jsonObject.put("klsso", result.getKLSSO());
						jsonObject.put("indulgeStatus", result.getIndulge());
						jsonObject.put("isNewUser", result.getIsNewUser());
						jsonObject.put("ipv4", result.getIpv4());
					}
					catch(JSONException e)
					{
					    // no-op
					}
					KunlunToastUtil.showMessage(thisActivity, "欢迎回来");
				}
				else {
					KunlunToastUtil.showMessage(thisActivity, msg);
				}
				// When PlatformCode() returns 32 (the "meitu" channel) and the code is -104, no
				// Login callback is sent to Unity; every other combination is forwarded.
				if (PlatformCode() == 32 && code == -104) {

				} else {
					PluginUtility.CallUnity(PluginMethod.Login, code, msg, jsonObject.toString());
				}

			}
		};
		KunlunProxy.getInstance().doLogin(this, loginListener);

	}

	public void Logout() {
		KunlunProxy.getInstance().reLogin(this, loginListener);
	}

	// onActivityResult回调中调用
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results reach the SDK after the base class has handled them.
		KunlunProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		thisActivity = this;
		super.onCreate(savedInstanceState);

		// 保持屏幕长亮，根据游戏需求添加删除
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// 以下生命周期方法必须调用
	@Override
	public void onDestroy() {
		// onDestroy, onPause and onStop tell the SDK before calling super; onRestart and onResume
		// call super first and then tell the SDK.
		KunlunProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		KunlunProxy.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		KunlunProxy.getInstance().onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		KunlunProxy.getInstance().onResume(this);
	}

	@Override
	public void onStop() {
		KunlunProxy.getInstance().onStop(this);
		super.onStop();
	}


	/**
	 * Receives the broadcasts scheduled by NotificationMessage and turns their extras into a
	 * system notification.
	 */
	public static class MyLocalNotificationReceiver extends BroadcastReceiver {

		public static String getDisplayName(Context context) {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = context.getApplicationInfo();
			return pm.getApplicationLabel(info).toString();
		}

		/**
		 * Uses the "Kunlun.Notification.icon" metadata resource when it is present and nonzero;
		 * otherwise, or if the lookup throws, the application icon.
		 */
		public static int getSmallIcon(Context context) {
			int icon = 0;
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (info != null && info.metaData != null && info.metaData.getInt("Kunlun.Notification.icon") != 0) {
					icon = info.metaData.getInt("Kunlun.Notification.icon");
				}
				else {
					icon = context.getApplicationInfo().icon;
				}
			}
			catch (Exception e) {
				icon = context.getApplicationInfo().icon;
			}
			return icon;
		}

		/**
		 * Returns the class name of the package's launch activity, or "" when the package has no
		 * launch intent.
		 */
		public static String getMainActivityName(Context context) {
			String packageName = context.getPackageName();
			PackageManager packageManagerInstance = context.getPackageManager();
			Intent mIntent = packageManagerInstance.getLaunchIntentForPackage(packageName);
			String activityName = "";
			if (mIntent == null) {
				activityName = "";
			}
			else {
				ComponentName componentName = mIntent.getComponent();
				activityName = componentName.getClassName();
			}
			return activityName;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// 消息内容
			if (bundle != null) {
				NotificationManager notificationManager = (NotificationManager)context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent launchIntent = new Intent();
				launchIntent.setClassName(context, getMainActivityName(context));
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
				// context rather than from an activity.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares a single
				// content PendingIntent.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				String contentText = bundle.getString("message");
				int icon = getSmallIcon(context);
				String title = getDisplayName(context);
				int id = bundle.getInt("id");
				Notification notification = buildNotification(context, icon, title, contentText, contentIntent);
				// With isGG 0 the id comes from the current time truncated to int, so each
				// notification is shown separately; otherwise the scheduled id is used, so a later
				// notification with the same id replaces the earlier one.
				if (bundle.getInt("isGG") == 0) {
					notificationManager.notify((int)System.currentTimeMillis(), notification);
				}
				else {
					notificationManager.notify(id, notification);
				}
			}
		}

		/**
		 * Below Honeycomb the legacy constructor and setLatestEventInfo are used, otherwise
		 * Notification.Builder; both variants play the default sound, cancel on tap and open the
		 * given intent. The large icon is decoded from the same resource id as the small icon.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public static Notification buildNotification(Context context, int icon, String title, String contentText,
                                                     PendingIntent intent) {
			Notification notification;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // new Notification;
				notification = new Notification(icon, "", System.currentTimeMillis());
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(context, title, contentText, intent);
			}
			else { // new Notification.Builder
				Notification.Builder builder = new Notification.Builder(context);
				builder.setContentIntent(intent).setSmallIcon(icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
						.setWhen(System.currentTimeMillis()).setAutoCancel(true)
						.setDefaults(android.app.Notification.DEFAULT_SOUND).setContentTitle(title)
						.setContentText(contentText);
				notification = builder.getNotification();
			}
			return notification;
		}
	}

	/**
	 * 读取系统的自动旋转设置
	 * **/
	public int GetAutorotateSetting() {
		// Returns 1 when auto-rotate is enabled and 0 when it is disabled; if the setting cannot
		// be read, the failure is logged and 0 is returned.
		int isOldRotate = 0;
		try {
			isOldRotate = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		}
		catch (Exception e) {
			Log.i("AutorotateSetting", "Couldn't retrieve auto rotation setting: " + e.getMessage());
		}
		return isOldRotate;
	}

	/**
	 * 获取渠道代码
	 * **/
	public int PlatformCode() {
		// Maps the "Kunlun.channel" metadata string to a fixed number, for example "vivo" to 20
		// and "meitu" to 32; a missing or unlisted channel gives 0. The numbers are not
		// contiguous, so new channels must not reuse an existing value.
		int code = 0;
		String channel = KunlunProxy.getInstance().getMetaData().getString("Kunlun.channel");
		if (channel != null) {
			switch (channel) {
				case "baidu":
					code = 1;
					break;
				case "coolpad":
					code = 2;
					break;
				case "downjoy":
					code = 3;
					break;
				case "huawei":
					code = 4;
					break;
				case "jinli":
					code = 5;
					break;
				case "kunlun":
					code = 6;
					break;
				case "lenovo":
					code = 7;
					break;
				case "xiaomi":
					code = 8;
					break;
				case "mzw":
					code = 9;
					break;
				case "oppo":
					code = 10;
					break;
				case "qihoo":
					code = 11;
					break;
				case "sy37":
					code = 12;
					break;
				case "uc":
					code = 13;
					break;
				case "wdj":
					code = 14;
					break;
				case "youku":
					code = 15;
					break;
				case "vivo":
					code = 20;
					break;
				case "meizu":
					code = 22;
					break;
				case "qq":
					code = 23;
					break;
				case "anzhi":
					code = 24;
					break;
				case "pps":
					code = 25;
					break;
				case "ewan":
					code = 26;
					break;
				case "pptv":
					code = 27;
					break;
				case "toutiao":
					code = 30;
					break;
				case "kugou":
					code = 31;
					break;
				case "meitu":
					code = 32;
					break;
				case "letv":
					code = 35;
					break;
				case "htc":
					code = 36;
					break;
				case "zygame":
					code = 37;
					break;
				case "m4399":
					code = 39;
					break;
				case "sogou":
					code = 40;
					break;
				case "guopan":
					code = 41;
					break;
				case "kaopu":
					code = 42;
					break;
			}
		}
		return code;
	}

	/**
	 * 设置Unity端接收回调消息的对象名和方法名
	 * **/
	public void SetPluginMsgHandler(String objectName, String methodName) {
		// The fields are static, so the handler names are shared by all instances and stay in
		// effect until the next call.
		PluginUtility.unityMsgHandlerObjectName = objectName;
		PluginUtility.unityMsgHandlerMethodName = methodName;
	}

	/**
	 * 发起支付，结果码回传给Unity
	 * **/
	public void Purchase(String serverInfo, int amount, int buyNum, String cpOrderId, String productName) {
		// Only the SDK's result code reaches Unity; its message is dropped.
		KunlunProxy.getInstance().purchase(this, serverInfo, amount, buyNum, cpOrderId, new Kunlun.PurchaseDialogListener() {
			@Override
			public void onComplete(int code, String msg) {
				PluginUtility.CallUnity(PluginMethod.Purchase, code);
			}
		});
	}

	/**
	 * 设置当前区服ID
	 * **/
	public void SetServerId(String serverId) {
		KunlunProxy.getInstance().setKunlunServerId(serverId);
		// Success (0) is reported as soon as the id has been handed to the SDK.
		PluginUtility.CallUnity(PluginMethod.SetServerId, 0);
	}

	/**
	 * 提交角色信息
	 * **/
	public void UpdateUserInfo(String roleId, String roleName, String roleLevel, String rolePower, String serverId, String serverName, String guild, String vipLevel, String gold, boolean isNew) {
		// The SDK reads the role fields by these key names. Unity is sent 0 right after
		// submission, without waiting for any result.
		Bundle bundle = new Bundle();
		bundle.putString("roleId", roleId);
		bundle.putString("roleName", roleName);
		bundle.putString("roleLevel", roleLevel);
		bundle.putString("rolePower", rolePower);
		bundle.putString("serverId", serverId);
		bundle.putString("serverName", serverName);
		bundle.putString("guild", guild);
		bundle.putString("vipLevel", vipLevel);
		bundle.putString("gold", gold);
		bundle.putBoolean("isNew", isNew);
		KunlunProxy.getInstance().submitRoleInfo(this, bundle);
	    PluginUtility.CallUnity(PluginMethod.UpdateUserInfo, 0);
	}

	/**
	 * 获取区服信息
	 * **/
	public void GetServerList() {
		// Only the error code, description and server location are forwarded; the server list
		// itself is not sent to Unity.
		Kunlun.getServerList(getApplicationContext(), new Kunlun.GetServerListListener() {
			@Override
			public void onComplete(int errCode, String desc, ArrayList<KunlunServerListEntity> arrayServerList, String serverLocation) {
				PluginUtility.CallUnity(PluginMethod.GetServerList, errCode, desc, serverLocation);
			}
		}, true);
	}

	/**
	 * 定时发送本地推送消息，可按天重复
	 * **/
	public void NotificationMessage(int msgId, String content, long time, boolean repeat) {
		// The receiver reads back the "message", "id" and "isGG" extras.
		Intent intent = new Intent(this, MyLocalNotificationReceiver.class);
		intent.putExtra("message", content);
		intent.putExtra("id", msgId);
		String location = KunlunProxy.getInstance().getMetaData().getString("Kunlun.location");
		String game_code = KunlunProxy.getInstance().getMetaData().getString("Kunlun.gameCode");
		// isGG is 1 only when location is "tw" and gameCode is missing or empty; every other case
		// gives 0.
		if (location != null && location.equals("tw") && (game_code == null || game_code.equals(""))) {
			intent.putExtra("isGG", 1);
		}
		else {
			intent.putExtra("isGG", 0);
		}
		// Using msgId as the request code gives each id its own PendingIntent. Scheduling the same
		// id again updates its extras and replaces its pending alarm. time is wall-clock
		// milliseconds, and RTC_WAKEUP wakes the device when it fires.
		PendingIntent pi = PendingIntent.getBroadcast(this, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
		if (repeat) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pi);
		}
		else {
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
	}
	/**
	 * PendingIntent matching ignores extras, so this intent without extras matches the one
	 * NotificationMessage created for the same msgId, and cancelling it removes that alarm.
	 */
	private void CleanNotification(int msgId)
	{
		PendingIntent pi = PendingIntent.getBroadcast(this, msgId, new Intent(this, MyLocalNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
		try{
			am.cancel(pi);
		}catch (Exception e){

		}
	}
	/**
	 * 获取游戏安装列表
	 * **/
	private HashSet<String> GetInstalledApps()
	{
		// Flag 0 returns every installed application; only package names are kept.
		List<ApplicationInfo> apps = this.getPackageManager().getInstalledApplications(0);
		HashSet<String> set = new HashSet<String >();

		for (ApplicationInfo info : apps) {
			set.add(info.packageName);
		}
		return set;
	}
	private void PrintHashSet(HashSet<String > hashSet)
	{
		Iterator it = hashSet.iterator();
		while(it.hasNext())
		{
			System.out.println(it.next());
		}

	}
	/**
	 * 获取正在运行列表
	 * **/
	private HashSet<String> GetRunningApps() {

		//创建一个返回结果
		HashSet<String> runList = new HashSet<String >();

		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// One process can host several packages, and all of them are added.
		List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo info : procList) {

			String[] pkgs = info.pkgList;
			for (String pkg : pkgs) {
				runList.add(pkg);
			}
		}
		return runList;
	}
	/**
	 * Returns one character per input package: bit 0x1 is set if the package is installed and bit
	 * 0x2 if it is running, and adding 48 maps 0..3 to '0'..'3'. For example, installed but not
	 * running gives 1, which becomes '1'; installed and running gives 3, which becomes '3'. A
	 * check whose flag is false leaves its bit clear, and an empty input gives "".
	 */
	public String CheckAppsStatus(String[] packageNames,
							   boolean needCheckInstalled,
							   boolean needCheckRunning) {


		int[] resultArray = new int[packageNames.length];
		for (int i = 0; i < resultArray.length; i++ ){
			resultArray[i] = 0;
		}
		HashSet<String> set = null;
		if (needCheckInstalled) {
			set = GetInstalledApps();
			System.out.println("---------------------GetInstalledApps--------------l: "+set.size());
			PrintHashSet(set);
			for (int i = 0; i < packageNames.length; ++i) {
				if(set.contains(packageNames[i]))
				{
					resultArray[i] |= 0x1;
				}

			}

		}
		if (needCheckRunning) {
			set = GetRunningApps();
			System.out.println("---------------------GetRunningApps-------------- l: "+set.size());
			PrintHashSet(set);
			for (int i = 0; i < packageNames.length; ++i) {
				if(set.contains(packageNames[i]))
				{
					resultArray[i] |= 0x2;
				}

			}

		}
		char[] strArray = new char[resultArray.length];

		for (int i = 0; i < resultArray.length; i++) {
			strArray[i] = (char)(resultArray[i] + 48);
		}

		return new String(strArray);
	}

}
