package com.brisato.lib.controller;

/**
 * Stick simulation: while enabled, the dpad keys that a player holds are also given as the
 * player's left stick.
 */
public interface StickSimService {
	void setEnable(boolean enable);
}
