package com.brisato.lib.controller;

import android.util.SparseArray;

import java.util.Arrays;

public class StateManager {
    private SparseArray<int[]> mKeyState = new SparseArray<>();
    private SparseArray<StickEvent> mStickState = new SparseArray<>();

    /**
     * Returns the stored array itself, so writes through it change this player's state.
     */
    public synchronized int[] getKeyState(int playerID) {
        return this.mKeyState.get(playerID);
    }

    /**
     * The first state for a player marks both sticks changed. After that, a stick is marked only
     * when its raw X or Y differs. Flags are only ever set here, never cleared. A null state is
     * ignored.
     */
    public synchronized void updateStickState(int playerID, StickEvent newState) {
        if (newState != null) {
            StickEvent oldOne = this.mStickState.get(playerID);
            if (oldOne == null) {
                newState.setLeftStickState(true);
                newState.setRightStickState(true);
            } else {
                if (!(oldOne.getRawLX() == newState.getRawLX() && oldOne.getRawLY() == newState.getRawLY())) {
                    newState.setLeftStickState(true);
                }
                if (!(oldOne.getRawRX() == newState.getRawRX() && oldOne.getRawRY() == newState.getRawRY())) {
                    newState.setRightStickState(true);
                }
            }
            this.mStickState.append(playerID, newState);
        }
    }

    public synchronized float getStickAxisValue(int playerID, int axis) {
        StickEvent stickEvent = this.mStickState.get(playerID);
        if (stickEvent == null) {
            return 0.0f;
        }
        return stickEvent.getAxisValue(axis);
    }

    /**
     * Returns true only when the stored action for that key changes, so a repeated action gives
     * false. The table is created on the first event with all 256 entries set to 1, even for codes
     * outside 1..255, which are never stored.
     */
    public synchronized boolean updateKeyState(ControllerKeyEvent event) {
        boolean changed = false;
        if (event != null) {
            int[] keyState = this.mKeyState.get(event.getPlayerOrder());
            if (keyState == null) {
                keyState = new int[256];
                Arrays.fill(keyState, 1);
                this.mKeyState.append(event.getPlayerOrder(), keyState);
            }
            if (event.getKeyCode() > 0 && event.getKeyCode() < 256 && keyState[event.getKeyCode()] != event.getAction()) {
                keyState[event.getKeyCode()] = event.getAction();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Arrays of any length other than 256 are ignored. The array is kept as is, so later updates
     * write into the caller's array.
     */
    public synchronized void updateKeyState(int playerID, int[] keyState) {
        if (keyState != null) {
            if (keyState.length == 256) {
                this.mKeyState.append(playerID, keyState);
            }
        }
    }

    public synchronized int getKeyState(int playerID, int keycode) {
        // Unknown players and codes outside 1..255 read as 1, the same as an untouched entry.
        int state = 1;
        if (keycode > 0) {
            if (keycode < 256) {
                int[] keyState = this.mKeyState.get(playerID);
                if (keyState != null) {
                    state = keyState[keycode];
                }
            }
        }
        return state;
    }

    public synchronized void removePlayerOrder(int playerOrder) {
        this.mKeyState.remove(playerOrder);
        this.mStickState.remove(playerOrder);
    }

    public synchronized StickEvent getStickEvent(int playerOrder) {
        return this.mStickState.get(playerOrder);
    }

    public synchronized void clear() {
        this.mStickState.clear();
        this.mKeyState.clear();
    }
}
