package com.brisato.lib.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity that binds the Brisato controller service and forwards every
 * controller event to the Unity game object "Main Camera" through
 * UnityPlayer.UnitySendMessage. Event data is encoded as "=" separated
 * arguments, with object details joined by ";".
 */
public class UnityControllerActivity extends UnityPlayerActivity implements
		CombKeyService.OnCombKeyListener,
		ControllerService.OnControllerSeviceListener, OnAccListener,
		OnGyroListener, OnKeyListener, OnSimpleStickListener, OnStateListener,
		OnStickListener {

	private static final String TAG = "UnityControllerActivity";

	/**
	 * The controller service, used to bind Brisato controller service
	 */
	protected ControllerService mControllerService;

	/**
	 * The comb key service, sends comb key events
	 */
	protected CombKeyService mCombKeyService;

	/**
	 * The cursor service, creates the cursor and handles cursor events
	 */
	protected CursorService mCursorService;

	/**
	 * The continues key service, sends repeated key events while a button is
	 * held
	 */
	protected ContinuesKeyService mContinuesKeyService;

	/**
	 * The stick simulation service
	 */
	protected StickSimService mStickSimService;

	protected DpadService mDpadService;

	/**
	 * Defaults to true, so the window keeps the screen on from the first onResume until
	 * setScreenOnMode(false) is called.
	 */
	private boolean isScreenOn = true;
	private boolean isServiceEnable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init Brisato service
		mControllerService = Controller.getControllerService();
		// The sub-services are fetched once here, and the getters below return these same
		// references.
		mCombKeyService = mControllerService.getCombKeyService();
		mStickSimService = mControllerService.getStickSimService();
		mContinuesKeyService = mControllerService.getContinusKeyService();
		mCursorService = mControllerService.getCursorService();
		mDpadService = mControllerService.getDpadService();

		// new Handler() binds to the looper of the calling thread. onCreate runs on the main
		// thread, so the service gets a main-looper handler.
		mControllerService.setHandler(new Handler());

		// register listeners only if the Brisato service is installed
		if (mControllerService.checkBrisatoInstall(UnityControllerActivity.this,
				false)) {
			// When the check fails, no listener is set. onResume retries initBrisatoService while
			// the service reports itself not enabled.
			initBrisatoService();
		}
	}

	/**
	 * Listeners are set before register is called. This can run more than once: from onCreate and
	 * from each onResume while the service is not enabled.
	 */
	protected void initBrisatoService() {
		mControllerService.setKeyListener(this);
		mControllerService.setStickListener(this);
		mControllerService.setSimpleStickListener(this);
		mControllerService.setStateListener(this);
		mControllerService.setControllerServiceListener(this);
		mControllerService.setAccListener(this);
		mControllerService.setGyroListener(this);

		mCombKeyService.setCombKeyListener(this);

		// register the controller service
		mControllerService.register(UnityControllerActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// unregister this activity from Brisato service
		if (mControllerService != null) {
			mControllerService.unregister();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mControllerService != null) {
			// stop listen to controller event
			mControllerService.setEnable(false);
		}
		// The flag is only touched while screen-on mode is active, because setScreenOnMode(false)
		// has already cleared it.
		if (isScreenOn) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	// creates a cursor with the given image resource ID through the cursor
	// service
	public void startCursorMode(int cursorResId) {
		// Only valid after onCreate has set mCursorService.
		CursorService cursorService = getCursorSerivce();
		cursorService.createCursor(cursorResId);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This checks the service's own state, not isServiceEnable. It is the retry path when the
		// install check in onCreate failed.
		if (mControllerService != null && !mControllerService.isServiceEnable()) {
			initBrisatoService();
		}

		if (mControllerService != null) {
			mControllerService.setEnable(true);
		}
		if (isScreenOn) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Stores the mode that onResume and onPause read, so the choice survives pause and resume.
	 */
	protected void setScreenOnMode(boolean isOn) {
		if (isOn) {
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			this.getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		isScreenOn = isOn;
	}

	/**
	 * Event while a device state changed.
	 * 
	 * @param playerOrder
	 *            the ID of player
	 * @param state
	 *            the link state of playerOrder
	 * @param device
	 *            The details of controller device.
	 */
	@Override
	public void onControllerStateChanged(int playerOrder, int state,
			ControllerDevice device) {
		// The message is playerOrder=state=device. For example, player 1 in state 2 gives "1=2="
		// followed by the device fields, and a null device leaves nothing after the last "=".
		UnityPlayer
				.UnitySendMessage(
						"Main Camera",
						"onControllerStateChanged",
						String.format("%d=%d=%s", playerOrder, state,
								controllerDevice2String(device)));
	}

	/**
	 * Ten positional fields, each followed by ";", so a non-empty result always ends in ";" and a
	 * null device gives an empty string. Reordering shifts every later field.
	 */
	private String controllerDevice2String(ControllerDevice device) {
		StringBuilder result = new StringBuilder();
		if (device != null) {
			result.append(device.getPlayerOrder()).append(";");
			result.append(device.getState()).append(";");
			result.append(device.getDriverType()).append(";");
			result.append(device.isExternal()).append(";");
			result.append(device.getDeviceId()).append(";");
			result.append(device.getModel()).append(";");
			result.append(device.getAddress()).append(";");
			result.append(device.getDeviceName()).append(";");
			result.append(device.isSupportAcc()).append(";");
			result.append(device.isSupportGyro()).append(";");
		}
		return result.toString();
	}

	@Override
	public void onBluetoothStateChanged(int btState) {
		UnityPlayer.UnitySendMessage("Main Camera", "onBluetoothStateChanged",
				String.format("%d", btState));
	}

	@Override
	public void onControllerStickEvent(int playerOrder, StickEvent stickEvent) {
		UnityPlayer.UnitySendMessage("Main Camera", "onControllerStickEvent",
				String.format("%d=%s", playerOrder,
						stickEvent2String(stickEvent)));
	}

	private String stickEvent2String(StickEvent stickEvent) {
		StringBuilder result = new StringBuilder();
		if (stickEvent != null) {
			int[] stickAxis = stickEvent.getAxisValue();
			// The axis count comes from the event, so the four trailing fields follow a variable
			// number of axis values and have to be counted from the end.
			for (Integer stick : stickAxis) {
				result.append(stick).append(";");
			}
			// uptimeMillis is taken at formatting time, not event time. It is milliseconds since
			// boot, not counting deep sleep.
			result.append(SystemClock.uptimeMillis()).append(";");
			result.append(stickEvent.getAction()).append(";");
			result.append(stickEvent.getPlayerOrder()).append(";");
			result.append(stickEvent.isHatValue()).append(";");
		}
		return result.toString();
	}

	/**
	 * Event while you pressed a key on controller.
	 * 
	 * @param playerOrder
	 *            the id of player
	 * @param keyCode
	 *            The key pressed.
	 * @param event
	 *            The key event.
	 */
	@Override
	public void onControllerKeyDown(int playerOrder, int keyCode,
			ControllerKeyEvent event) {
		UnityPlayer.UnitySendMessage("Main Camera", "onControllerKeyDown",
				String.format("%d=%d=%s", playerOrder, keyCode,
						controllerKeyEvent2String(event)));
	}

	/**
	 * Four fields: action, key code, player order and formatting time.
	 */
	private String controllerKeyEvent2String(ControllerKeyEvent event) {
		StringBuilder result = new StringBuilder();
		if (event != null) {
			result.append(event.getAction()).append(";");
			result.append(event.getKeyCode()).append(";");
			result.append(event.getPlayerOrder()).append(";");
			result.append(SystemClock.uptimeMillis()).append(";");
		}
		return result.toString();
	}

	/**
	 * Event while you released a key on controller.
	 * 
	 * @param playerOrder
	 *            the id of player
	 * @param keycode
	 *            The key released.
	 * @param event
	 *            The key event.
	 */
	@Override
	public void onControllerKeyUp(int playerOrder, int keycode,
			ControllerKeyEvent event) {
		UnityPlayer.UnitySendMessage("Main Camera", "onControllerKeyUp",
				String.format("%d=%d=%s", playerOrder, keycode,
						controllerKeyEvent2String(event)));

	}

	/**
	 * Tells whether the ControllerService reported itself ready.
	 * 
	 * @return true if service is ready; otherwise false
	 */
	public boolean isControllerServiceEnable() {
		return isServiceEnable;
	}

	/**
	 * Please invoke getControllerService() to obtain the ControllerService
	 * object
	 * 
	 * @return The ControllerService object
	 */
	public ControllerService getControllerService() {
		return mControllerService;
	}

	/**
	 * Please invoke getCombKeyService() to obtain the CombKeyService object
	 * 
	 * @return The CombKeyService object
	 */
	public CombKeyService getCombKeyService() {
		return mCombKeyService;
	}

	/**
	 * Please invoke getStickSimService() to obtain the StickSimService object
	 * 
	 * @return The StickSimService object
	 */
	public StickSimService getStickSimService() {
		return mStickSimService;
	}

	/**
	 * Please invoke getContinuesKeyService() to obtain the
	 * ContinuesKeyService object
	 * 
	 * @return The ContinuesKeyService object
	 */
	public ContinuesKeyService getContinuesKeyService() {
		return mContinuesKeyService;
	}

	/**
	 * Please invoke getCursorSerivce() to obtain the CursorService object
	 * 
	 * @return The CursorService object
	 */
	public CursorService getCursorSerivce() {
		return mCursorService;
	}

	public DpadService getDpadService() {
		return mDpadService;
	}

	@Override
	public void onCombKeyEventStart(String token, int palyerOrder,
			CombKeyService.CombKey combkeyCfg) {
		// A null token is formatted as the text "null".
		UnityPlayer.UnitySendMessage("Main Camera", "onCombKeyEventStart",
				String.format("%s=%d=%s", token, palyerOrder,
						combKey2String(combkeyCfg)));

	}

	private String combKey2String(CombKeyService.CombKey combkeyCfg) {
		StringBuilder result = new StringBuilder();
		if (combkeyCfg != null) {
			int[] combsKeys = combkeyCfg.getCombKeys();
			// The token comes first, then one field per comb key. For example, token "a" with keys
			// 19 and 20 gives "a;19;20;".
			result.append(combkeyCfg.token).append(";");
			for (Integer key : combsKeys) {
				result.append(key).append(";");
			}
		}
		return result.toString();
	}

	@Override
	public void onCombKeyEventOver(String token, int palyerOrder,
			CombKeyService.CombKey combkeyCfg) {
		UnityPlayer.UnitySendMessage("Main Camera", "onCombKeyEventOver",
				String.format("%s=%d=%s", token, palyerOrder,
						combKey2String(combkeyCfg)));

	}

	@Override
	public void onControllerServiceReady(boolean isReady) {
		// Cached for isControllerServiceEnable. onResume checks the service's own isServiceEnable
		// instead.
		isServiceEnable = isReady;
		// %b sends "true" or "false".
		UnityPlayer.UnitySendMessage("Main Camera", "onControllerServiceReady",
				String.format("%b", isReady));
	}

	@Override
	public void onControllerGyroEvent(int playerOrder, GyroEvent gyroEvent) {
		UnityPlayer.UnitySendMessage("Main Camera", "onControllerGyroEvent",
				String.format("%d=%s", playerOrder,
						gyroEvent2String(gyroEvent)));
	}

	private String gyroEvent2String(GyroEvent gyroEvent) {
		StringBuilder result = new StringBuilder();
		if (gyroEvent != null) {
			// Indices 0 to 2 are the three axis values, followed by player order and formatting
			// time.
			result.append(gyroEvent.getGyroValue(0)).append(";");
			result.append(gyroEvent.getGyroValue(1)).append(";");
			result.append(gyroEvent.getGyroValue(2)).append(";");
			result.append(gyroEvent.getPlayerOrder()).append(";");
			result.append(SystemClock.uptimeMillis()).append(";");
		}
		return result.toString();
	}

	@Override
	public void onControllerAccEvent(int playerOrder, AccEvent accEvent) {
		UnityPlayer.UnitySendMessage("Main Camera", "onControllerAccEvent",
				String.format("%d=%s", playerOrder,
						accEvent2String(accEvent)));
	}
	
	private String accEvent2String(AccEvent accEvent) {
		StringBuilder result = new StringBuilder();
		if (accEvent != null) {
			result.append(accEvent.getAccValue(0)).append(";");
			result.append(accEvent.getAccValue(1)).append(";");
			result.append(accEvent.getAccValue(2)).append(";");
			result.append(accEvent.getPlayerOrder()).append(";");
			result.append(SystemClock.uptimeMillis()).append(";");
		}
		return result.toString();
	}

	@Override
	public void onLeftStickChanged(int player, float x, float y) {
		// %f uses the default locale and six decimals, so player 0 with x 0.5 and y -1 gives
		// "0=0.500000=-1.000000". Some locales write a comma as the decimal separator.
		UnityPlayer.UnitySendMessage("Main Camera", "onLeftStickChanged",
				String.format("%d=%f=%f", player, x ,y ));
	}

	@Override
	public void onRightStickChanged(int player, float x, float y) {
		UnityPlayer.UnitySendMessage("Main Camera", "onRightStickChanged",
				String.format("%d=%f=%f", player, x ,y ));
	}
	
}
