/*
 * While enabled, turns each dpad key event into a left stick move for the player who sent it.
 * onKeyEvent reads which dpad keys are held from the service's state manager and passes the built
 * axis values down the service's own stick path.
 */
package com.brisato.lib.controller;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Gives the dpad keys that a player holds as the player's left stick, through the stick path.
 * @hide
 */
class StickSimServiceImpl implements StickSimService {

	private final ControllerServiceImpl mService;
	private boolean isEnable = false;

	StickSimServiceImpl(ControllerServiceImpl service) {
		mService = service;
	}

	@Override
	public void setEnable(boolean enable) {
		isEnable = enable;
	}

	/** Called after StateManager has taken the event */
	void onKeyEvent(ControllerKeyEvent event) {
		int keyCode = event.getKeyCode();
		// KEYCODE_DPAD_UP to KEYCODE_DPAD_RIGHT are the consecutive codes 19 to 22, so only the
		// four directions pass.
		if (!isEnable || keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {
			return;
		}
		int player = event.getPlayerOrder();
		int c = StickEvent.AXIS_CENTRE;
		StickEvent last = mService.mStateManager.getStickEvent(player);
		// Copying the last stick keeps the other four axes as they were.
		int[] axis = last == null ? new int[] { c, c, c, c, c, c } : last.getAxisValue().clone();
		// Opposite keys cancel: with right and left both held, x stays at c.
		axis[0] = c + 127 * (held(player, KeyEvent.KEYCODE_DPAD_RIGHT) - held(player, KeyEvent.KEYCODE_DPAD_LEFT));
		axis[1] = c + 127 * (held(player, KeyEvent.KEYCODE_DPAD_DOWN) - held(player, KeyEvent.KEYCODE_DPAD_UP));
		mService.onStickEvent(new StickEvent(axis, MotionEvent.ACTION_MOVE, player, SystemClock.uptimeMillis()));
	}

	private int held(int player, int keyCode) {
		return mService.mStateManager.getKeyState(player, keyCode) == KeyEvent.ACTION_DOWN ? 1 : 0;
	}
}
