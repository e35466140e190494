/*
 * Tests cursor mode on an activity bound to the Brisato service. The cursor shows, moves with the
 * right stick, turns a held key into touches and hides. In dpad mode, dpad keys are injected
 * instead of being sent to Unity.
 */
package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

public class CursorModeTest extends ControllerTestBase {
	private static final int CURSOR = android.R.drawable.arrow_up_float;
	private CursorService cursor;

	/**
	 * The cursor does not show within startCursorMode's call, so this waits for it.
	 */
	private void startCursor() throws Exception {
		start();
		cursor = activity.getCursorSerivce();
		activity.startCursorMode(CURSOR);
		await(cursor::isCursorShow);
	}

	/** The right stick, the mouse stick, pushed right until the cursor stops at the edge */
	private void moveToRightEdge() throws Exception {
		brisato.moveSticks(1, 128, 128, 200, 128, 128, 128);
		await(() -> cursor.getCurrentX() == 335);
		// Back to rest, so the cursor stops moving.
		brisato.moveSticks(1, 128, 128, 128, 128, 128, 128);
	}

	@Test
	public void cursorShowsAtTheCentreMovesTouchesAndHides() throws Exception {
		brisato.setSupportSysEvent(true);
		startCursor();
		assertEquals(160, cursor.getCurrentX());
		assertEquals(235, cursor.getCurrentY());
		moveToRightEdge();

		// With system events on, holding key 102 gives a touch down. The small stick move gives a
		// touch move and the release a touch up, all at the cursor's point.
		brisato.pressKey(1, 102);
		brisato.moveSticks(1, 128, 128, 128, 128, 128, 129);
		brisato.releaseKey(1, 102);
		await(() -> brisato.injectedEvents.size() == 3);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			MotionEvent touch = (MotionEvent) brisato.injectedEvents.get(i);
			assertEquals(actions[i], touch.getAction());
			assertEquals(335, touch.getX(), 0);
			assertEquals(235, touch.getY(), 0);
		}
		// None of these reached Unity as a key down.
		assertUnity("onControllerKeyDown");

		cursor.resetOriginPosition();
		await(() -> cursor.getCurrentX() == 160);
		assertEquals(235, cursor.getCurrentY());

		// Key 100 becomes the hide key, so pressing it hides the cursor.
		cursor.setHideKey(100);
		brisato.pressKey(1, 100);
		await(() -> !cursor.isCursorShow());
	}

	@Test
	public void anOriginSetBeforeTheFirstCursorHoldsAndExitRemovesTheCursor() throws Exception {
		start();
		cursor = activity.getCursorSerivce();
		cursor.setOriginPosition(50, 60);
		activity.startCursorMode(CURSOR);
		await(cursor::isCursorShow);
		assertEquals(50, cursor.getCurrentX());
		assertEquals(60, cursor.getCurrentY());
		cursor.exit();
		await(() -> !cursor.isCursorShow());
	}

	@Test
	public void dpadModeNeedsSystemEventsAndMapsTheDpadUntilDisabled() throws Exception {
		startCursor();
		DpadService dpad = activity.getDpadService();
		// The service was not told that it injects system events, so dpad mode cannot turn on.
		assertFalse(dpad.isSupportDpad());
		dpad.enableDpad();
		assertFalse(dpad.isDpadMode());
		// Ends this activity, so the next start binds again and is told that system events are
		// supported.
		destroy();

		brisato.setSupportSysEvent(true);
		startCursor();
		dpad.enableDpad();
		assertTrue(dpad.isDpadMode());
		brisato.pressKey(1, 19);
		// Key 99 is injected as KEYCODE_BACK, and the up key as itself.
		brisato.pressKey(1, 99);
		await(() -> brisato.injectedEvents.size() == 2);
		int[] keys = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_BACK };
		for (int i = 0; i < 2; i++) {
			InputEvent key = brisato.injectedEvents.get(i);
			assertEquals(keys[i], ((KeyEvent) key).getKeyCode());
		}
		dpad.disableDpad();
		brisato.pressKey(1, 20);
		// Only key 20 reached Unity; the keys pressed in dpad mode did not.
		assertUnity("onControllerKeyDown", "1=20=");
	}

	@Test
	public void autoCursorModeHidesAfterTheDelayAndComesBackWhereItWas() throws Exception {
		startCursor();
		moveToRightEdge();
		cursor.setAutoCursorDelayTime(100);
		cursor.startAutoCursorMode(CURSOR);
		await(() -> !cursor.isCursorShow());
		brisato.moveSticks(1, 128, 128, 128, 128, 128, 129);
		await(cursor::isCursorShow);
		// It shows again at the right edge, where it was when it hid.
		assertEquals(335, cursor.getCurrentX());
	}
}
