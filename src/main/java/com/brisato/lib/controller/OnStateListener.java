package com.brisato.lib.controller;

/**
 * Receives the link state of the controllers and the Bluetooth state.
 */
public interface OnStateListener {
	void onControllerStateChanged(int playerOrder, int state, ControllerDevice device);

	void onBluetoothStateChanged(int btState);
}
