/*
 * register binds the Brisato service, and the connection callback sends a register message whose
 * replyTo is the receiver Messenger. The service's answers therefore arrive on the looper of the
 * handler passed to setHandler, which must be called before register. A ready message records
 * whether the service injects system events. Every other message is dropped while disabled, or
 * decoded from its Bundle and fanned out. Input to inject goes to InstrumentThread, and unregister
 * resets the shared state.
 */
package com.brisato.lib.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Binds the Brisato controller service and talks with it through Messenger messages that carry
 * Bundles. Events are handled on the looper of the handler given to setHandler, run through
 * StateManager, the sub-services and the cursor, then reach the listeners.
 * @hide
 */
class ControllerServiceImpl implements ControllerService {

	protected static final String TAG = "ControllerServiceImpl";

	/** The Brisato controller service: its package and the action it is bound with */
	static final String SERVICE_PACKAGE = "com.brisato.controller";
	/**
	 * The bind intent carries both this action and SERVICE_PACKAGE, so only that package's service
	 * can match; checkBrisatoInstall looks up the same package.
	 */
	static final String SERVICE_ACTION = "com.brisato.controller.action.CONTROLLER_SERVICE";

	/** Messages to the service; MSG_REGISTER carries the reply Messenger */
	static final int MSG_REGISTER = 1;
	static final int MSG_UNREGISTER = 2;
	static final int MSG_SYS_EVENT = 3;
	/** Messages from the service */
	static final int MSG_READY = 10;
	/**
	 * These codes must match what the service sends; handleServiceMessage ignores any other code
	 * through its default case.
	 */
	static final int MSG_KEY = 11;
	static final int MSG_STICK = 12;
	static final int MSG_ACC = 13;
	static final int MSG_GYRO = 14;
	static final int MSG_DEVICE_STATE = 15;
	static final int MSG_BLUETOOTH_STATE = 16;

	/**
	 * Package-private because the continues-key repeat reads key state through it.
	 */
	final StateManager mStateManager = new StateManager();
	private final CursorServiceImpl mCursorService = new CursorServiceImpl(this);
	private final InstrumentThread mInstrumentThread = new InstrumentThread(this);
	/**
	 * Receives mStateManager while fields are being initialized, which happens top to bottom, so
	 * mStateManager must stay declared above this line or null is passed.
	 */
	private final CombKeyServiceImpl mCombKeyService = new CombKeyServiceImpl(mStateManager);
	private final ContinuesKeyServiceImpl mContinuesKeyService = new ContinuesKeyServiceImpl(this);
	private final StickSimServiceImpl mStickSimService = new StickSimServiceImpl(this);

	private OnKeyListener mKeyListener = null;
	private OnStickListener mStickListener = null;
	private OnSimpleStickListener mSimpleStickListener = null;
	private OnStateListener mStateListener = null;
	private OnControllerSeviceListener mServiceListener = null;
	private OnAccListener mAccListener = null;
	private OnGyroListener mGyroListener = null;

	/**
	 * Package-private: ContinuesKeyServiceImpl posts its repeats here; null until setHandler.
	 */
	Handler mHandler = null;
	private Messenger mReceiver = null;
	/**
	 * send copies it to a local before the null check, so a disconnect in between cannot null it
	 * mid-call.
	 */
	private volatile Messenger mSender = null;
	private Context mContext = null;
	private boolean isBound = false;
	private boolean isServiceEnable = false;
	private boolean isSupport = false;
	/**
	 * Package-private so a pending key repeat can stop itself once the library is disabled.
	 */
	boolean isEnable = true;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mSender = new Messenger(service);
			// Readiness is not reported here; it waits for the service's MSG_READY reply.
			send(MSG_REGISTER, null);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// From here send returns false, and the ready listener hears false.
			mSender = null;
			notifyReady(false);
		}
	};

	@Override
	public void setKeyListener(OnKeyListener listener) {
		mKeyListener = listener;
	}

	@Override
	public void setStickListener(OnStickListener listener) {
		mStickListener = listener;
	}

	@Override
	public void setSimpleStickListener(OnSimpleStickListener listener) {
		mSimpleStickListener = listener;
	}

	@Override
	public void setStateListener(OnStateListener listener) {
		mStateListener = listener;
	}

	@Override
	public void setControllerServiceListener(OnControllerSeviceListener listener) {
		mServiceListener = listener;
	}

	@Override
	public void setAccListener(OnAccListener listener) {
		mAccListener = listener;
	}

	@Override
	public void setGyroListener(OnGyroListener listener) {
		mGyroListener = listener;
	}

	@Override
	public void setHandler(Handler handler) {
		mHandler = handler;
		// Built on the handler's own looper, so service messages and mHandler posts run on one
		// thread in order; a later call replaces it, but a message already sent keeps the old
		// replyTo.
		mReceiver = new Messenger(new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleServiceMessage(msg);
			}
		});
	}

	@Override
	public boolean checkBrisatoInstall(Context context, boolean showTip) {
		try {
			// A NameNotFoundException means the package is absent.
			context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			if (showTip) {
				Toast.makeText(context, "Brisato controller service is not installed", Toast.LENGTH_LONG).show();
			}
			return false;
		}
	}

	/**
	 * Binds once: a call while bound, or before the connection arrives, only keeps the context.
	 */
	@Override
	public void register(Context context) {
		mContext = context;
		if (isBound) {
			return;
		}
		Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
		// bindService gives false when no service matches; the ready listener then hears false at
		// once.
		isBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		if (!isBound) {
			Log.e(TAG, "Brisato controller service can not be bound");
			notifyReady(false);
		}
	}

	@Override
	public void unregister() {
		// Sent before unbinding while mSender may still be set; when not connected, send just
		// returns false.
		send(MSG_UNREGISTER, null);
		if (isBound) {
			mContext.unbindService(mConnection);
		}
		isBound = false;
		mSender = null;
		isServiceEnable = false;
		// Clears held keys and sticks, hides the cursor and stops the injection thread, so nothing
		// from this session reaches a later register.
		mStateManager.clear();
		mCursorService.exit();
		mInstrumentThread.stopThread();
	}

	@Override
	public void setEnable(boolean enable) {
		isEnable = enable;
	}

	@Override
	public boolean isServiceEnable() {
		return isServiceEnable;
	}

	@Override
	public CombKeyService getCombKeyService() {
		return mCombKeyService;
	}

	@Override
	public StickSimService getStickSimService() {
		return mStickSimService;
	}

	@Override
	public ContinuesKeyService getContinusKeyService() {
		return mContinuesKeyService;
	}

	@Override
	public CursorService getCursorService() {
		return mCursorService;
	}

	@Override
	public DpadService getDpadService() {
		return mCursorService;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public boolean isSupportEnable() {
		// A service that reported support but is not ready, or was unregistered, gives false.
		return isServiceEnable && isSupport;
	}

	/** Whether the service said it injects system events */
	boolean isSupport() {
		return isSupport;
	}

	/**
	 * Hands the event to the service to inject; false when there is no service to take it.
	 */
	boolean sendSysEvent(InputEvent event) {
		Bundle data = new Bundle();
		data.putParcelable("event", event);
		return send(MSG_SYS_EVENT, data);
	}

	private boolean send(int what, Bundle data) {
		Messenger sender = mSender;
		if (sender == null) {
			return false;
		}
		Message msg = Message.obtain(null, what);
		// Set on every message so the service can answer any of them.
		msg.replyTo = mReceiver;
		if (data != null) {
			msg.setData(data);
		}
		try {
			sender.send(msg);
			return true;
		} catch (RemoteException e) {
			Log.e(TAG, "Brisato controller service is gone", e);
			return false;
		}
	}

	private void notifyReady(boolean isReady) {
		// Set before the listener runs, so a listener calling isServiceEnable sees the new value.
		isServiceEnable = isReady;
		if (mServiceListener != null) {
			mServiceListener.onControllerServiceReady(isReady);
		}
	}

	private void handleServiceMessage(Message msg) {
		Bundle data = msg.getData();
		// Handled before the isEnable check, so readiness is recorded even while disabled; a
		// missing flag reads as false.
		if (msg.what == MSG_READY) {
			isSupport = data.getBoolean("supportSysEvent");
			notifyReady(true);
			return;
		}
		if (!isEnable) {
			return;
		}
		// Read for every type; a missing key reads as 0.
		int player = data.getInt("player");
		switch (msg.what) {
		case MSG_KEY:
			ControllerKeyEvent keyEvent = new ControllerKeyEvent(data.getInt("action"), data.getInt("keyCode"), player);
			// a repeat of the same action for the same key is dropped
			if (mStateManager.updateKeyState(keyEvent)) {
				onKeyEvent(keyEvent);
			}
			break;
		case MSG_STICK:
			onStickEvent(new StickEvent(data.getIntArray("axis"), data.getInt("action"), player, data.getLong("time")));
			break;
		case MSG_ACC:
			if (mAccListener != null) {
				mAccListener.onControllerAccEvent(player, new AccEvent(data.getFloatArray("values"), player));
			}
			break;
		case MSG_GYRO:
			if (mGyroListener != null) {
				mGyroListener.onControllerGyroEvent(player, new GyroEvent(data.getFloatArray("values"), player));
			}
			break;
		case MSG_DEVICE_STATE:
			int state = data.getInt("state");
			// The player's state is dropped before the listener hears of the disconnect.
			if (state == ControllerDevice.STATE_DISCONNECTED) {
				mStateManager.removePlayerOrder(player);
			}
			if (mStateListener != null) {
				mStateListener.onControllerStateChanged(player, state, new ControllerDevice(player, state,
						data.getInt("driverType"), data.getBoolean("external"), data.getInt("deviceId"),
						data.getString("model"), data.getString("address"), data.getString("deviceName"),
						data.getBoolean("supportAcc"), data.getBoolean("supportGyro")));
			}
			break;
		case MSG_BLUETOOTH_STATE:
			if (mStateListener != null) {
				mStateListener.onBluetoothStateChanged(data.getInt("state"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A key whose action changed. While the cursor shows, a mapped key goes to the cursor instead
	 * of the key listener.
	 */
	void onKeyEvent(ControllerKeyEvent event) {
		// The comb and stick-sim services see every changed key, even one the cursor then takes.
		mCombKeyService.onKeyEvent(event);
		mStickSimService.onKeyEvent(event);
		if (mCursorService.isCursorShow()) {
			InputEvent inputEvent = mCursorService.getCursorKeyEvent(event);
			if (inputEvent != null) {
				// A key taken by the cursor skips the continues service and the key listener, so
				// it never starts a repeat.
				mInstrumentThread.postInputEvent(inputEvent);
				return;
			}
		}
		// Runs before notifyKey, so an old repeat of this key is cancelled before the listener
		// hears the new action.
		mContinuesKeyService.onKeyEvent(event);
		notifyKey(event);
	}

	void notifyKey(ControllerKeyEvent event) {
		if (mKeyListener == null) {
			return;
		}
		// Any action other than ACTION_DOWN is reported as key up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			mKeyListener.onControllerKeyDown(event.getPlayerOrder(), event.getKeyCode(), event);
		} else {
			mKeyListener.onControllerKeyUp(event.getPlayerOrder(), event.getKeyCode(), event);
		}
	}

	/**
	 * The stick path: the stick state, the cursor, then the listeners; the simple-stick listener
	 * hears only the sticks whose raw values changed.
	 */
	void onStickEvent(StickEvent event) {
		int player = event.getPlayerOrder();
		// Runs first because StateManager sets the event's changed flags that the simple-stick
		// branch below reads.
		mStateManager.updateStickState(player, event);
		if (mCursorService.isCursorShow()) {
			mCursorService.updateLocation(event);
			// Null means there is no move to inject.
			MotionEvent move = mCursorService.handleContinuesMode();
			if (move != null) {
				mInstrumentThread.postInputEvent(move);
			}
		}
		// Called on every stick event, whether or not the cursor shows.
		mCursorService.startAutoCursorMode();
		if (mStickListener != null) {
			mStickListener.onControllerStickEvent(player, event);
		}
		if (mSimpleStickListener != null) {
			if (event.getLeftStickState()) {
				// Scaled per axis: raw 255 gives (255-128)/127 = 1.0, raw 128 gives 0, raw 0 gives
				// -128/127, clamped to -1.
				mSimpleStickListener.onLeftStickChanged(player, event.getAxisValue(0), event.getAxisValue(1));
			}
			if (event.getRightStickState()) {
				mSimpleStickListener.onRightStickChanged(player, event.getAxisValue(2), event.getAxisValue(3));
			}
		}
	}
}
