package com.brisato.lib.controller;

/**
 * Receives every stick event of the controllers.
 */
public interface OnStickListener {
	void onControllerStickEvent(int playerOrder, StickEvent stickEvent);
}
