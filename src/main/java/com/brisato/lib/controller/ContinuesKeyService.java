package com.brisato.lib.controller;

/**
 * Continues keys: while a player holds a key that is turned on, key down repeats.
 */
public interface ContinuesKeyService {
	void setContinuesKey(int keyCode, boolean enable);
}
