package com.oblaza.urbanchaseriptv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game app under Robolectric and plays the engine's and the user's part in sharing a
 * best lap on Weibo. Run: mvn -B -q test -Dtest=UrbanChaserExample
 */
@RunWith(RobolectricTestRunner.class)
public class UrbanChaserExample {

	@Test
	public void shareABestLap() throws Exception {
		UrbanChaser game = Robolectric.buildActivity(UrbanChaser.class).setup().get();
		System.out.println("started " + UrbanChaser.mThis.getClass().getSimpleName() + " showing "
				+ UrbanChaser.mView.getClass().getSimpleName());

		// the engine keeps a picture of the game mode; the user signed in to Weibo
		File folder = new File(Environment.getExternalStorageDirectory(), "oblaza/games/urbanchaser");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "gamemode3.jpg"))) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Weibo.getInstance().setAccessToken(new AccessToken("example-token", "example-secret"));

		// the engine shares a best lap of 1234 frames in city 3, in English
		MyShareActivity.Publish(3, 2, 1234, 0, 0);

		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<MyShareActivity> share = Robolectric.buildActivity(MyShareActivity.class, intent).setup();
		ViewGroup screen = (ViewGroup) ((ViewGroup) share.get().findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("share screen text: " + ((TextView) screen.getChildAt(0)).getText());
		System.out.println("share screen picture: " + screen.getChildAt(1).getContentDescription());

		// the user presses send, the screen closes, and the game draws a frame
		screen.getChildAt(2).performClick();
		share.pause().stop().destroy();
		UrbanChaser.mView.m_GameRender.onDrawFrame(null);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HQRenderLib")) {
			System.out.println("engine got: " + item.msg);
		}
	}
}
