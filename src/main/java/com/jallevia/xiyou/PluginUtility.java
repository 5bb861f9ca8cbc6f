/*
 * Delivers native results to Unity as one JSON string with pluginMethod, retCode, retMsg and data
 * fields. It sends them through UnitySendMessage to the game object and method named in two public
 * static fields, which callers can change at runtime.
 */
package com.jallevia.xiyou;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

class PluginUtility {
	public static String unityMsgHandlerObjectName = "Main Camera";
	public static String unityMsgHandlerMethodName = "OnPluginCallback";

	public static void CallUnity(PluginMethod pluginMethod, int retCode) {
		// The short form picks "success" for code 0 and "error" otherwise, with empty data.
		PluginUtility.CallUnity(pluginMethod, retCode, retCode == 0 ? "success" : "error", "");
	}

	public static void CallUnity(PluginMethod pluginMethod, int retCode, String retMsg, String data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("pluginMethod", pluginMethod.toString());
			obj.put("retCode", retCode);
			obj.put("retMsg", retMsg);
			// data is put as a string, so JSON payloads such as the login info arrive as an
			// escaped string, not a nested object.
			obj.put("data", data);
			UnityPlayer.UnitySendMessage(unityMsgHandlerObjectName, unityMsgHandlerMethodName, obj.toString());
		} catch (JSONException e) {}
	}
}
