package com.brisato.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.lib.controller.ControllerDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Brisato controller service, the app on the TV box that owns the game
 * controllers (not part of this project). A run binds it in place of the installed service and
 * plays a controller through its public calls. It keeps the clients that register, answers each
 * with ready and whether it injects system events (setSupportSysEvent), sends them the
 * controller's events, and records the events that clients ask it to inject.
 */
public class BrisatoControllerService extends Service {

	public static final String PACKAGE = "com.brisato.controller";
	private static final String TAG = "BrisatoControllerService";

	private static final int MSG_REGISTER = 1;
	private static final int MSG_UNREGISTER = 2;
	private static final int MSG_SYS_EVENT = 3;
	private static final int MSG_READY = 10;
	private static final int MSG_KEY = 11;
	private static final int MSG_STICK = 12;
	private static final int MSG_ACC = 13;
	private static final int MSG_GYRO = 14;
	private static final int MSG_DEVICE_STATE = 15;
	private static final int MSG_BLUETOOTH_STATE = 16;

	/** The events that clients asked this service to inject, in order */
	public final List<InputEvent> injectedEvents = Collections.synchronizedList(new ArrayList<InputEvent>());

	private final List<Messenger> mClients = new ArrayList<>();
	private boolean mSupportSysEvent = false;

	private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REGISTER) {
				mClients.add(msg.replyTo);
				Bundle data = new Bundle();
				data.putBoolean("supportSysEvent", mSupportSysEvent);
				send(msg.replyTo, MSG_READY, data);
			} else if (msg.what == MSG_UNREGISTER) {
				mClients.remove(msg.replyTo);
			} else if (msg.what == MSG_SYS_EVENT) {
				InputEvent event = msg.getData().getParcelable("event");
				Log.i(TAG, "inject " + event);
				injectedEvents.add(event);
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/** Whether clients registering from now on are told that system events are injected */
	public void setSupportSysEvent(boolean support) {
		mSupportSysEvent = support;
	}

	public void connect(int player) {
		sendDeviceState(player, ControllerDevice.STATE_CONNECTED);
	}

	public void disconnect(int player) {
		sendDeviceState(player, ControllerDevice.STATE_DISCONNECTED);
	}

	/** state is BluetoothAdapter's, such as STATE_ON */
	public void setBluetoothState(int state) {
		Bundle data = new Bundle();
		data.putInt("state", state);
		broadcast(MSG_BLUETOOTH_STATE, data);
	}

	public void pressKey(int player, int keyCode) {
		sendKey(player, keyCode, KeyEvent.ACTION_DOWN);
	}

	public void releaseKey(int player, int keyCode) {
		sendKey(player, keyCode, KeyEvent.ACTION_UP);
	}

	/**
	 * The six raw axis values, 0..255 with rest at 128: left stick x, y, right stick x, y, hat
	 * x, y.
	 */
	public void moveSticks(int player, int... axis) {
		Bundle data = new Bundle();
		data.putInt("player", player);
		data.putIntArray("axis", axis);
		data.putInt("action", MotionEvent.ACTION_MOVE);
		data.putLong("time", SystemClock.uptimeMillis());
		broadcast(MSG_STICK, data);
	}

	public void acc(int player, float x, float y, float z) {
		sendMotion(MSG_ACC, player, x, y, z);
	}

	public void gyro(int player, float x, float y, float z) {
		sendMotion(MSG_GYRO, player, x, y, z);
	}

	private void sendMotion(int what, int player, float x, float y, float z) {
		Bundle data = new Bundle();
		data.putInt("player", player);
		data.putFloatArray("values", new float[] { x, y, z });
		broadcast(what, data);
	}

	private void sendKey(int player, int keyCode, int action) {
		Bundle data = new Bundle();
		data.putInt("player", player);
		data.putInt("keyCode", keyCode);
		data.putInt("action", action);
		broadcast(MSG_KEY, data);
	}

	private void sendDeviceState(int player, int state) {
		Bundle data = new Bundle();
		data.putInt("player", player);
		data.putInt("state", state);
		data.putInt("driverType", 1);
		data.putBoolean("external", true);
		data.putInt("deviceId", 100 + player);
		data.putString("model", "Brisato Pad");
		data.putString("address", "00:11:22:33:44:0" + player);
		data.putString("deviceName", "Brisato Pad " + player);
		data.putBoolean("supportAcc", true);
		data.putBoolean("supportGyro", true);
		broadcast(MSG_DEVICE_STATE, data);
	}

	private void broadcast(int what, Bundle data) {
		for (Messenger client : new ArrayList<>(mClients)) {
			send(client, what, data);
		}
	}

	private void send(Messenger client, int what, Bundle data) {
		Message msg = Message.obtain(null, what);
		msg.setData(data);
		try {
			client.send(msg);
		} catch (RemoteException e) {
			mClients.remove(client);
		}
	}
}
