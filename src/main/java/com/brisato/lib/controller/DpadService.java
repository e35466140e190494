package com.brisato.lib.controller;

/**
 * Dpad mode of the cursor: the dpad and buttons give system keys, sent by the Brisato service.
 */
public interface DpadService {
	boolean isSupportDpad();

	void enableDpad();

	void disableDpad();

	boolean isDpadMode();
}
