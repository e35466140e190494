package com.brisato.lib.controller;

/**
 * Receives the gyroscope events of the controllers.
 */
public interface OnGyroListener {
	void onControllerGyroEvent(int playerOrder, GyroEvent gyroEvent);
}
