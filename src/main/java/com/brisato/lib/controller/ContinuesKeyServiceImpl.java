package com.brisato.lib.controller;

import android.util.SparseArray;
import android.view.KeyEvent;

/**
 * Repeats key down at a fixed interval while a player holds a continues key.
 * @hide
 */
class ContinuesKeyServiceImpl implements ContinuesKeyService {

	/** Milliseconds between two key downs of a held key */
	static final long REPEAT_INTERVAL = 100;

	private final ControllerServiceImpl mService;
	private final boolean[] mContinuesKeys = new boolean[256];
	/** The repeat of each held key, by player * 256 + key code */
	private final SparseArray<Runnable> mRepeats = new SparseArray<>();

	ContinuesKeyServiceImpl(ControllerServiceImpl service) {
		mService = service;
	}

	@Override
	public void setContinuesKey(int keyCode, boolean enable) {
		if (keyCode > 0 && keyCode < 256) {
			mContinuesKeys[keyCode] = enable;
		}
	}

	/** Called after StateManager has taken the event */
	void onKeyEvent(final ControllerKeyEvent event) {
		final int keyCode = event.getKeyCode();
		if (keyCode <= 0 || keyCode >= 256 || !mContinuesKeys[keyCode]) {
			return;
		}
		int id = event.getPlayerOrder() * 256 + keyCode;
		Runnable last = mRepeats.get(id);
		if (last != null) {
			mService.mHandler.removeCallbacks(last);
			mRepeats.remove(id);
		}
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		Runnable repeat = new Runnable() {
			@Override
			public void run() {
				// stops once the key is up, even when its key up was dropped
				if (mService.isEnable && mService.mStateManager.getKeyState(event.getPlayerOrder(),
						keyCode) == KeyEvent.ACTION_DOWN) {
					mService.notifyKey(event);
					mService.mHandler.postDelayed(this, REPEAT_INTERVAL);
				}
			}
		};
		mRepeats.put(id, repeat);
		mService.mHandler.postDelayed(repeat, REPEAT_INTERVAL);
	}
}
