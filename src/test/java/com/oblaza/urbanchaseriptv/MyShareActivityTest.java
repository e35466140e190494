/*
 * Tests the Weibo share path of the Urban Chaser game. Publish either answers the engine with 0 at
 * once or starts the share screen with the token, text and picture. The screen's result then waits
 * in the renderer until its next frame. GetPublishContent and FormatTimeString build the shared
 * text.
 */
package com.oblaza.urbanchaseriptv;

import static com.oblaza.urbanchaseriptv.MyShareActivity.FormatTimeString;
import static com.oblaza.urbanchaseriptv.MyShareActivity.GetPublishContent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyShareActivityTest {
	private UrbanChaser game;

	@Before
	public void startGame() {
		// Signed in, so Publish can open the share screen.
		Weibo.getInstance().setAccessToken(new AccessToken("token", "secret"));
		game = Robolectric.buildActivity(UrbanChaser.class).setup().get();
	}

	/** What the engine got, in order */
	private static List<String> engine() {
		List<String> results = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HQRenderLib")) {
			results.add(item.msg);
		}
		return results;
	}

	private Intent nextShare() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void gameStartsAndTheShareResultReachesTheEngineAtTheNextFrame() {
		assertSame(game, UrbanChaser.mThis);
		// The game's GL view is the activity's first content view.
		assertSame(UrbanChaser.mView, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		HQGameRender render = UrbanChaser.mView.m_GameRender;

		MyShareActivity.Publish(0, 2, 1, 0, 0);
		Intent intent = nextShare();
		assertEquals("token", intent.getStringExtra("com.weibo.android.accesstoken"));
		assertEquals("secret", intent.getStringExtra("com.weibo.android.token.secret"));
		ActivityController<MyShareActivity> share = Robolectric.buildActivity(MyShareActivity.class, intent).setup();
		ViewGroup screen = (ViewGroup) ((ViewGroup) share.get().findViewById(android.R.id.content)).getChildAt(0);
		// The screen's children are the text, the picture and the send button, in that order.
		assertEquals(GetPublishContent(0, 2, 1, 0, 0), ((TextView) screen.getChildAt(0)).getText().toString());
		// Send completes the share and closes the screen.
		screen.getChildAt(2).performClick();
		assertTrue(share.get().isFinishing());
		share.pause().stop().destroy();
		// The result is held until a frame is drawn.
		assertEquals(0, engine().size());
		render.onDrawFrame(null);
		// The second frame adds nothing, since the first took the result and cleared it.
		render.onDrawFrame(null);
		assertEquals(Arrays.asList("onWbPublishFinish 1"), engine());

		MyShareActivity.Publish(1, 0, 0, 0, 1);
		share = Robolectric.buildActivity(MyShareActivity.class, nextShare()).setup();
		// Back closes the screen without sending, so the engine gets 0.
		share.get().onBackPressed();
		assertTrue(share.get().isFinishing());
		share.pause().stop().destroy();
		render.onDrawFrame(null);
		assertEquals(Arrays.asList("onWbPublishFinish 1", "onWbPublishFinish 0"), engine());
	}

	@Test
	public void withoutTokenOrWithoutTextAndPictureTheEngineGetsZeroAtOnce() {
		Weibo.getInstance().setAccessToken(new AccessToken("", ""));
		// With an empty token there is no screen, and the engine gets 0 at once.
		MyShareActivity.Publish(0, 0, 1, 0, 0);
		Weibo.getInstance().setAccessToken(new AccessToken("token", "secret"));
		// Signed in, but a first argument of 7 gives empty text and there is no picture file, so
		// the engine also gets 0 at once.
		MyShareActivity.Publish(7, 0, 0, 0, 0);
		assertNull(nextShare());
		assertEquals(Arrays.asList("onWbPublishFinish 0", "onWbPublishFinish 0"), engine());
	}

	@Test
	public void pictureIsSharedOnlyWhenItsFileExistsAndIsEnoughWithoutText() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "oblaza/games/urbanchaser");
		folder.mkdirs();
		File picture = new File(folder, "gamemode3.jpg");
		assertTrue(picture.createNewFile());
		assertTrue(new File(folder, "gamemode7.jpg").createNewFile());
		// A first argument of 3 finds gamemode3.jpg and passes its full path.
		MyShareActivity.Publish(3, 0, 100, 0, 0);
		assertEquals(picture.getAbsolutePath(), nextShare().getStringExtra("com.weibo.android.pic.uri"));
		// There is no gamemode4.jpg, so there is no picture extra, yet the text alone still opens
		// the screen.
		MyShareActivity.Publish(4, 0, 100, 0, 0);
		assertNull(nextShare().getStringExtra("com.weibo.android.pic.uri"));
		// gamemode7.jpg exists, so a first argument of 7 opens the screen with empty text, unlike
		// in the test above.
		MyShareActivity.Publish(7, 0, 0, 0, 0);
		assertEquals("", nextShare().getStringExtra("com.weibo.android.content"));
	}

	@Test
	public void publishContentRules() {
		// positions 1 to 3 are ordinals, except in language 1, and RRR is stripped
		assertTrue(GetPublishContent(0, 2, 1, 0, 0).startsWith("I just got position 1st at city3 "));
		assertTrue(GetPublishContent(0, 0, 3, 0, 3).startsWith("I just got a position 3rd at city1 "));
		assertTrue(GetPublishContent(0, 0, 4, 0, 0).startsWith("I just got position 4 at city1 "));
		assertTrue(GetPublishContent(0, 4, 2, 0, 1).startsWith(
				"\u6211\u521a\u521a\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u5728\u573a\u666f5\u4e2d\u8d62\u5f97\u4e86\u7b2c2\u540d"));
		// car names through the AI index, and the first name out of range
		assertTrue(GetPublishContent(1, 1, 0, 0, 0).startsWith("I just unlocked a new car CIVIC COUPE in"));
		assertTrue(GetPublishContent(1, 32, 0, 0, 0).startsWith("I just unlocked a new car FORTE-KOUP in"));
		// lap time in 1/20 s frames
		assertTrue(GetPublishContent(3, 0, 1234, 0, 0).startsWith("I just scored a new lap time 01:01.70 at city1 "));
		// A negative time gives the blank pattern.
		assertEquals("--:--.---", FormatTimeString(-1));
		// A first argument of 7 has no text.
		assertEquals("", GetPublishContent(7, 0, 0, 0, 0));
	}
}
