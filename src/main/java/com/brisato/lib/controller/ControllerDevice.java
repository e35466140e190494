/*
 * Holds one immutable snapshot of a controller that ControllerServiceImpl builds from the fields
 * of a device-state message Bundle and hands to OnStateListener; each getter returns its
 * constructor argument unchanged.
 */
package com.brisato.lib.controller;

/**
 * The details of a controller device, as the Brisato service reports them.
 */
public class ControllerDevice {
	/** Link state of a player whose controller dropped */
	public static final int STATE_DISCONNECTED = 0;
	/** Link state of a player whose controller is connected */
	public static final int STATE_CONNECTED = 1;

	private final int playerOrder;
	private final int state;
	private final int driverType;
	private final boolean external;
	private final int deviceId;
	private final String model;
	private final String address;
	private final String deviceName;
	private final boolean supportAcc;
	private final boolean supportGyro;

	/**
	 * Argument order must match the Bundle keys read in ControllerServiceImpl's device-state case;
	 * several neighbours share a type (int, String, boolean), so swapping two of them still
	 * compiles.
	 */
	public ControllerDevice(int playerOrder, int state, int driverType, boolean external, int deviceId,
			String model, String address, String deviceName, boolean supportAcc, boolean supportGyro) {
		this.playerOrder = playerOrder;
		this.state = state;
		this.driverType = driverType;
		this.external = external;
		this.deviceId = deviceId;
		this.model = model;
		this.address = address;
		this.deviceName = deviceName;
		this.supportAcc = supportAcc;
		this.supportGyro = supportGyro;
	}

	public int getPlayerOrder() {
		return playerOrder;
	}

	/**
	 * Of the state values, ControllerServiceImpl acts only on STATE_DISCONNECTED, dropping that
	 * player's state before building this object; any other value is passed through as is.
	 */
	public int getState() {
		return state;
	}

	public int getDriverType() {
		return driverType;
	}

	public boolean isExternal() {
		return external;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public String getModel() {
		return model;
	}

	public String getAddress() {
		return address;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public boolean isSupportAcc() {
		return supportAcc;
	}

	public boolean isSupportGyro() {
		return supportGyro;
	}
}
