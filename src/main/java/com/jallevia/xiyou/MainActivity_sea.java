/*
 * Adapts the base game activity for one regional build. It wires a Kunlun platform SDK for init,
 * login, purchase and exit, Google Play Games for connecting and achievements, and AppsFlyer for
 * event tracking. Each SDK callback result goes through PluginUtility.CallUnity as a JSON message
 * to the Unity side, tagged with a PluginMethod value. Purchase registers its success listener and
 * then hands off to the base class, whose comment expects it to run only after a successful login.
 * systemLangType is set once in onCreate from the device language and read back by GetSysLangType,
 * while isFbLogin is set by the login callback and cleared by Logout.
 */
package com.jallevia.xiyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.kunlun.platform.android.Kunlun;
import com.kunlun.platform.android.KunlunEntity;
import com.kunlun.platform.android.KunlunProxy;
import com.kunlun.platform.android.KunlunToastUtil;
import com.kunlun.platform.android.KunlunUtil;
import com.kunlun.platform.android.google.GoogleSdk;
import com.kunlun.platform.widget.KunlunDialog;

import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lenovo.banner_2;

public  class MainActivity_sea extends MainActivity {

    boolean hasUpdateFbRoleInfo = false;
    boolean isFbLogin = false;
    final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
    final String APPS_FLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Stays 5 until onCreate replaces it with the value LangType maps from the device language.
     */
    int systemLangType = 5;//in system lang
    int curLangType = 5; //in setting lang

    /**
     * Logs the Base64 SHA digest of each signing certificate of this package at error level, one
     * line per signature; any failure is only printed.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash", "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //google
    public void ConnectGoogle(final boolean type)
    {
        // type is passed to GoogleSdk unchanged; code 0 reaches Unity as "success" and any other
        // code as "failed", both with empty data.
        GoogleSdk.connectGoogle(thisActivity, type, new GoogleSdk.Callback() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                if (retCode == 0) {
                    PluginUtility.CallUnity(PluginMethod.ConnectGG, retCode, "success", "");
                } else {
                    PluginUtility.CallUnity(PluginMethod.ConnectGG, retCode, "failed", "");
                }
            }
        });
    }

    @Override
    public void ExitSDK() {
        // There are two exit paths: onNodialog, when the platform shows no exit prompt of its own,
        // and onComplete otherwise. Both notify Unity with code 0 before finish so the game side
        // hears of the exit while the activity still exists.
        KunlunProxy.getInstance().exit(this, new Kunlun.ExitCallback() {
            @Override
            public void onNodialog() {
                final KunlunDialog dialog = new KunlunDialog(thisActivity);
                dialog.setTitle("로그아웃하시겠습니까?");
                // The cancel button has no listener, so it only closes the dialog and nothing is
                // sent to Unity.
                dialog.setNegativeButton("취소", null);
                dialog.setPositiveButton("결정", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //进行您的退出逻辑，如：finish等操作
                        PluginUtility.CallUnity(PluginMethod.ExitSDK, 0);
                        finish();
                    }
                });
                dialog.show();
            }

            @Override
            public void onComplete() {
                //正常退出游戏
                PluginUtility.CallUnity(PluginMethod.ExitSDK, 0);
                finish();
            }
        });
    }

    public void FirstGetGeneral()
    {
        // Sends the AppsFlyer "level1" event with no extra values.
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "level1", null);
    }

    public int GetSysLangType()
    {
        return systemLangType;
    }

    protected int GetSystemLang()
    {
        // The platform's language string is mapped through LangType; onCreate caches the result in
        // systemLangType.
        String sysLang = Kunlun.getSystemLang(this);
        return LangType.GetLangType(sysLang);
    }

    @Override
    public void InitSDK() {
        KunlunProxy.getInstance().init(this, new Kunlun.initCallback() {
            @Override
            public void onComplete(int retCode, Object retMsg) {
                // Unity gets the raw init code, and setCompany("") runs whatever that code is.
                PluginUtility.CallUnity(PluginMethod.InitSDK, retCode);
                Kunlun.setCompany("");
            }
        });
    }

    public void Levelup(int level)
    {

        // Only levels 5, 8 and 10 send an event, named by concatenation, so level 8 sends
        // "level8"; every other level is ignored.
        if(level == 5 || level == 8 || level == 10)
        {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "level" + level, null);
        }

    }

    @Override
    public void Login() {
        // Registered on every Login call, so a logout started by the platform reaches Unity with
        // code 0.
        KunlunProxy.getInstance().setLogoutListener(new Kunlun.LogoutListener() {
            @Override
            public void onLogout(Object msg) {
                PluginUtility.CallUnity(PluginMethod.Logout, 0);
            }
        });

        loginListener = new Kunlun.LoginListener() {
            @Override
            public void onComplete(int retCode, String msg, KunlunEntity kunlunEntity) {
                // On failure playerInfo stays empty, so Unity receives the code and message with
                // data "{}".
                JSONObject playerInfo = new JSONObject();
                if(retCode != 0) {
                    KunlunToastUtil.showMessage(thisActivity, "Login failed with code: " + retCode);
                } else {
                    //登陆成功的用户信息
                    String accountName = "";
                    // If a put throws, the remaining fields and the isFbLogin update are skipped,
                    // but the partial object is still sent to Unity.
                    try {
                        accountName = kunlunEntity.getUname();
                        playerInfo.put("userId", kunlunEntity.getUserId());
                        playerInfo.put("userName", accountName);
                        playerInfo.put("klsso", kunlunEntity.getKLSSO());
                        playerInfo.put("indulgeStatus", kunlunEntity.getIndulge());
                        playerInfo.put("isNewUser", kunlunEntity.getIsNewUser());
                        playerInfo.put("ipv4", kunlunEntity.getIpv4());
                        isFbLogin = accountName.endsWith("@facebook");
                    } catch (JSONException e) {

                    }

                    if(kunlunEntity.getIsNewUser()) {
                    }
                }

                // PlatformCode returns 3001 here, so every result reaches Unity unless
                // PlatformCode is overridden to return 32, which suppresses code -104.
                if (PlatformCode() == 32 && retCode == -104)
                {
                    // Dont send to Unity
                } else {
                    PluginUtility.CallUnity(PluginMethod.Login, retCode, msg, playerInfo.toString());
                }
            }
        };

        KunlunProxy.getInstance().doLogin(this, loginListener);
    }

    @Override
    public void Logout()
    {
        // The base logout runs first, then the Facebook center is hidden and the flag is cleared.
        super.Logout();
        SetFbCenterVisible(false);
        isFbLogin = false;
    }

    @Override
    public int PlatformCode()
    {
        return 3001;
    }

    //支付接入接口为登陆成功之后使用
    @Override
    public void Purchase(String productId, int productCount, int serverId, String roleId, String productName) {
        KunlunProxy.getInstance().getMetaData().getString("Kunlun.payChannel");
        // The listener is replaced on each call before super.Purchase starts the flow, so the
        // result of this purchase lands on it.
        KunlunProxy.getInstance().setPurchaseSuccessListener(new Kunlun.PurchaseListener() {
            @Override
            public void onComplete(final int retCode, String retMsg) {
                if(retCode == 0) {
                    //根据服务器返回成功的信息发送事件
                    try {
                        JSONObject root = KunlunUtil.parseJson(retMsg);
                        JSONObject data = root.getJSONObject("data");
                        String coins = data.getString("pay_coins");
                        // Revenue is pay_coins divided by 3, so "30" coins report 10.0 USD. A
                        // non-numeric value raises NumberFormatException, which this catch does
                        // not handle.
                        float usd = Float.valueOf(coins) / 3.0f;
                        // An anonymous HashMap subclass fills the event values in its initializer
                        // and captures usd.
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", new HashMap<String, Object>() {
                            {
                                put("af_revenue", usd);
                                put("af_currency", "USD");
                            }
                        });
                    } catch (JSONException e) {
                    }
                }
            }
        });
        super.Purchase(productId, productCount, serverId, roleId, productName);
    }

    @Override
    public void UpdateUserInfo(String roleId, String roleName, String roleLevel, String roleVipLevel, String serverId, String serverName, String balance, String UserId, String UseRole, boolean auto)
    {
        super.UpdateUserInfo(roleId, roleName, roleLevel, roleVipLevel, serverId, serverName, balance, UserId, UseRole, auto);
        // The "Character" event is sent only when auto is true, after the base class has handled
        // the update.
        if(auto)
        {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "Character", null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empty hook, called with true from onRestart and with false from onStop and Logout.
     */
    protected void SetFbCenterVisible(boolean active)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		banner_2.lenovo(this);
        // AppsFlyer tracking and the conversion report start after the base onCreate, and language
        // detection runs last.
        super.onCreate(savedInstanceState);
        AppsFlyerLib.getInstance().startTracking(this, APPS_FLYER_KEY);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00", false);
        systemLangType = GetSystemLang();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SetFbCenterVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        SetFbCenterVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void RateMsgbox(final String title, final String message, final String rateButtonName, final String notDisturbButtonName, final String url) {
        // AlertDialog must be built and shown on the UI thread, so all the work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(rateButtonName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url.isEmpty() ? "market://details?id=" + getPackageName() : url));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(thisActivity, "Market Not Work", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(notDisturbButtonName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public void UnlockAchievements(String idStr) {
        GoogleSdk.unlockAchievements(thisActivity, idStr, new GoogleSdk.Callback() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                KunlunUtil.logd("kunlun.googlesdk.unlockAchievements", "retCode:" + retCode + " | retMsg:" + retMsg);
                if(retCode == 0) {
                    // The achievement id is the text after the marker, so "Achievements.unlock
                    // success:abc" gives "abc"; if the marker is missing, the whole retMsg is
                    // sent.
                    String match = "Achievements.unlock success:";
                    int pos = retMsg.indexOf(match);
                    String achievementId = retMsg.substring(pos >= 0 ? pos + match.length() : 0);
                    PluginUtility.CallUnity(PluginMethod.UnlockAchievement, 0, achievementId, "");
                } else {
                    // Every failure is reported to Unity as -1, whatever code the SDK gave, with
                    // empty message and data.
                    PluginUtility.CallUnity(PluginMethod.UnlockAchievement, -1, "", "");
                }
            }
        });
    }

    public void ShowAchievements() {
        GoogleSdk.showAchievements(thisActivity);
    }
}
