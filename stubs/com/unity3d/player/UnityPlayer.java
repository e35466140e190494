package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player (not part of this project). UnitySendMessage logs, under the tag
 * "UnityPlayer", what the game object would get: "object: method message".
 */
public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", gameObject + ": " + methodName + " " + message);
	}
}
