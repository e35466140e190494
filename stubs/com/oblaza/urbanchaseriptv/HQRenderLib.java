package com.oblaza.urbanchaseriptv;

import android.util.Log;

/**
 * Stand-in for the game's native engine (not part of this project). Its entry for the Weibo
 * share result logs the result under the tag "HQRenderLib".
 */
public class HQRenderLib {
	public static void onWbPublishFinish(int result) {
		Log.i("HQRenderLib", "onWbPublishFinish " + result);
	}
}
