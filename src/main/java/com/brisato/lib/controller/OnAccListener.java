package com.brisato.lib.controller;

/**
 * Receives the accelerometer events of the controllers.
 */
public interface OnAccListener {
	void onControllerAccEvent(int playerOrder, AccEvent accEvent);
}
