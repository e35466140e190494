package com.brisato.lib.controller;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * A stick event of a player's controller. The raw axis values come as the service sends them,
 * 0..255 with rest at 128: axes 0 and 1 are the left stick, 2 and 3 the right stick, 4 and 5
 * the hat.
 */
public class StickEvent {
	/** Raw value of an axis at rest */
	public static final int AXIS_CENTRE = 128;

	private final int[] axis;
	private final int action;
	private final int playerOrder;
	private final long time;
	private boolean leftStickState = false;
	private boolean rightStickState = false;

	public StickEvent(int[] axis, int action, int playerOrder, long time) {
		this.axis = axis;
		this.action = action;
		this.playerOrder = playerOrder;
		this.time = time;
	}

	public int[] getAxisValue() {
		return axis;
	}

	/**
	 * The axis scaled to -1..1, 0 at rest and for an axis the event does not carry.
	 */
	public float getAxisValue(int index) {
		if (index < 0 || index >= axis.length) {
			return 0;
		}
		return Math.max(-1.0f, (axis[index] - AXIS_CENTRE) / 127.0f);
	}

	public int getRawLX() {
		return axis[0];
	}

	public int getRawLY() {
		return axis[1];
	}

	public int getRawRX() {
		return axis[2];
	}

	public int getRawRY() {
		return axis[3];
	}

	public int getAction() {
		return action;
	}

	public int getPlayerOrder() {
		return playerOrder;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Whether the hat is pressed away from its rest position.
	 */
	public boolean isHatValue() {
		return getAxisValue(4) != 0 || getAxisValue(5) != 0;
	}

	/** Whether the left stick's raw values changed, set by StateManager */
	public boolean getLeftStickState() {
		return leftStickState;
	}

	public void setLeftStickState(boolean changed) {
		leftStickState = changed;
	}

	/** Whether the right stick's raw values changed, set by StateManager */
	public boolean getRightStickState() {
		return rightStickState;
	}

	public void setRightStickState(boolean changed) {
		rightStickState = changed;
	}

	/**
	 * Makes a touch-screen event at x, y, with the action of MotionEvent (0 down, 1 up, 2 move).
	 * A negative coordinate, as the cursor gives when it is not shown, gives null.
	 */
	public static MotionEvent translateTouch(int x, int y, int action, int metaState) {
		if (x < 0 || y < 0) {
			return null;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, metaState);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		return event;
	}
}
