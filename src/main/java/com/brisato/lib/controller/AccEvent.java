package com.brisato.lib.controller;

/**
 * An accelerometer event: the three axis values of a player's controller.
 */
public class AccEvent {
	private final float[] values;
	private final int playerOrder;

	public AccEvent(float[] values, int playerOrder) {
		this.values = values;
		this.playerOrder = playerOrder;
	}

	public float getAccValue(int axis) {
		return values[axis];
	}

	public int getPlayerOrder() {
		return playerOrder;
	}
}
