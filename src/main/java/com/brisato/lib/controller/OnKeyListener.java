package com.brisato.lib.controller;

/**
 * Receives the key events of the controllers.
 */
public interface OnKeyListener {
	void onControllerKeyDown(int playerOrder, int keyCode, ControllerKeyEvent event);

	void onControllerKeyUp(int playerOrder, int keyCode, ControllerKeyEvent event);
}
