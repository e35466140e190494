package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, which runs the Unity game (not part of this project).
 * It is a plain Activity, so that UnityControllerActivity starts as Unity would start it.
 */
public class UnityPlayerActivity extends Activity {
}
