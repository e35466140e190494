/*
 * ControllerServiceImpl returns the same implementation from both getCursorService and
 * getDpadService, so cursor and dpad settings act on one object. On each stick event while
 * isCursorShow is true it calls handleContinuesMode and queues the result for injection;
 * unregister calls exit.
 */
package com.brisato.lib.controller;

import android.view.MotionEvent;

/**
 * The overlay cursor that a stick moves and that turns buttons into touches and keys.
 */
public interface CursorService extends DpadService {
	void updateWindowPara();

	/**
	 * A null result means there is nothing to inject, and the stick path skips it.
	 */
	MotionEvent handleContinuesMode();

	void setContinuesMode(boolean isContinues);

	void createCursor(String cursorImagePath);

	void createCursor(int cursorId);

	void createCursor();

	void hideCursor();

	void exit();

	void setKeyMap(int[] keyMap);

	void setSensitivity(int step, int intervalTime);

	void setOriginPosition(int x, int y);

	void resetOriginPosition();

	int getCurrentX();

	int getCurrentY();

	void setMouseStick(int stick);

	int getMouseStick();

	void setHideKey(int keycode);

	void setPosOffset(int offsetX, int offsetY);

	void setEventMode(int mode);

	int getEventMode();

	void setCursorImageSize(int width, int height);

	boolean isCursorShow();

	void setEnableDisplayAtPrePos(boolean isEnable);

	boolean isAutoCursorMode();

	void setCursorResource(int resId);

	void setCursorResource(String path);

	void setAutoCursorDelayTime(long delayTime);

	void startAutoCursorMode(int resId);

	void startAutoCursorMode(String path);

	void stopAutoCursorMode();
}
