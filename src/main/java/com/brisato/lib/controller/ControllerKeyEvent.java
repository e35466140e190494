package com.brisato.lib.controller;

import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * A key event of a player's controller. The action is KeyEvent's: 0 down, 1 up.
 */
public class ControllerKeyEvent {
	private final int action;
	private final int keyCode;
	private final int playerOrder;

	public ControllerKeyEvent(int action, int keyCode, int playerOrder) {
		this.action = action;
		this.keyCode = keyCode;
		this.playerOrder = playerOrder;
	}

	public int getAction() {
		return action;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getPlayerOrder() {
		return playerOrder;
	}

	/**
	 * Makes the Android key event to inject for the given action and key code.
	 */
	public static KeyEvent getKeyEvent2(int action, int keyCode) {
		long now = SystemClock.uptimeMillis();
		return new KeyEvent(now, now, action, keyCode, 0);
	}
}
