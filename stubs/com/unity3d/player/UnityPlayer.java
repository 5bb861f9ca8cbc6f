// Stand-in for the Unity engine's player view: it renders nothing, and a message sent to the game's
// scripts is written to the log under tag "Unity" as "object.method message".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Lifecycle calls are empty here, unlike Unity, whose pause, resume and quit control the engine.
 */
public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		Log.i("Unity", objectName + "." + methodName + " " + message);
	}
}
