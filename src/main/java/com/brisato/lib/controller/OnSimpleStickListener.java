package com.brisato.lib.controller;

/**
 * Receives the values of a stick whose raw values changed, each axis in -1..1.
 */
public interface OnSimpleStickListener {
	void onLeftStickChanged(int player, float x, float y);

	void onRightStickChanged(int player, float x, float y);
}
