package com.brisato.lib.controller;

import android.content.Context;
import android.os.Handler;

/**
 * Binds the Brisato controller service and hands its events to the listeners.
 */
public interface ControllerService {

	interface OnControllerSeviceListener {
		void onControllerServiceReady(boolean isReady);
	}

	void setKeyListener(OnKeyListener listener);

	void setStickListener(OnStickListener listener);

	void setSimpleStickListener(OnSimpleStickListener listener);

	void setStateListener(OnStateListener listener);

	void setControllerServiceListener(OnControllerSeviceListener listener);

	void setAccListener(OnAccListener listener);

	void setGyroListener(OnGyroListener listener);

	/** Events are handled on the looper of this handler */
	void setHandler(Handler handler);

	/**
	 * Whether the Brisato service is installed; with showTip, a toast tells when it is not.
	 */
	boolean checkBrisatoInstall(Context context, boolean showTip);

	void register(Context context);

	void unregister();

	/** Events that arrive while disabled are dropped */
	void setEnable(boolean enable);

	boolean isServiceEnable();

	CombKeyService getCombKeyService();

	StickSimService getStickSimService();

	ContinuesKeyService getContinusKeyService();

	CursorService getCursorService();

	DpadService getDpadService();

	Context getContext();

	/** Whether the connected service injects system events */
	boolean isSupportEnable();
}
