package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer (the engine is not part of this project): a message to a game
 * object's script is written to the log as "object.method(message)".
 */
public class UnityPlayer {
	public static final String TAG = "UnityPlayer";

	/**
	 * This is only logged here; Unity would call the named object's script.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
	}
}
