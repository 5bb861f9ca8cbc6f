/*
 * Test helper that reads Robolectric's captured log: lines under a tag as text, and the Unity
 * tag's lines parsed as JSON, in logging order.
 */
package com.jallevia.xiyou;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Reads back what the activity sent to Unity, and what a stand-in logged under a tag. */
final class UnityMessages {

	static List<JSONObject> all() throws JSONException {
		List<JSONObject> messages = new ArrayList<>();
		for (String line : logged("Unity")) {
			// Parsing starts at the first brace to drop the object.method prefix; a line without
			// one makes substring throw.
			messages.add(new JSONObject(line.substring(line.indexOf('{'))));
		}
		return messages;
	}

	static JSONObject last() throws JSONException {
		List<JSONObject> messages = all();
		return messages.get(messages.size() - 1);
	}

	static List<String> logged(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}
}
