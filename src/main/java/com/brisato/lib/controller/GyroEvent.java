package com.brisato.lib.controller;

/**
 * A gyroscope event: the three axis values of a player's controller.
 */
public class GyroEvent {
	private final float[] values;
	private final int playerOrder;

	public GyroEvent(float[] values, int playerOrder) {
		this.values = values;
		this.playerOrder = playerOrder;
	}

	public float getGyroValue(int axis) {
		return values[axis];
	}

	public int getPlayerOrder() {
		return playerOrder;
	}
}
