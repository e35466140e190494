package com.brisato.lib.controller;

import android.util.SparseArray;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts a comb when a player holds all its keys, and ends it when one of them is let go.
 * @hide
 */
class CombKeyServiceImpl implements CombKeyService {

	private final StateManager mStateManager;
	private final List<CombKey> mCombKeys = new ArrayList<>();
	/** The combs each player holds now */
	private final SparseArray<Set<CombKey>> mStarted = new SparseArray<>();
	private OnCombKeyListener mListener = null;

	CombKeyServiceImpl(StateManager stateManager) {
		mStateManager = stateManager;
	}

	@Override
	public void setCombKeyListener(OnCombKeyListener listener) {
		mListener = listener;
	}

	@Override
	public void addCombKey(String token, int... keys) {
		mCombKeys.add(new CombKey(token, keys));
	}

	/** Called after StateManager has taken the event */
	void onKeyEvent(ControllerKeyEvent event) {
		int player = event.getPlayerOrder();
		Set<CombKey> started = mStarted.get(player);
		if (started == null) {
			started = new HashSet<>();
			mStarted.put(player, started);
		}
		for (CombKey comb : mCombKeys) {
			boolean held = isHeld(player, comb);
			if (held && started.add(comb)) {
				if (mListener != null) {
					mListener.onCombKeyEventStart(comb.token, player, comb);
				}
			} else if (!held && started.remove(comb)) {
				if (mListener != null) {
					mListener.onCombKeyEventOver(comb.token, player, comb);
				}
			}
		}
	}

	private boolean isHeld(int player, CombKey comb) {
		for (int key : comb.getCombKeys()) {
			if (mStateManager.getKeyState(player, key) != KeyEvent.ACTION_DOWN) {
				return false;
			}
		}
		return true;
	}
}
