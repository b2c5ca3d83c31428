/*
 * Names the codes of the inverter's active power control mode for a channel; each constant pairs
 * the device's code with a display name.
 */
package io.vellarel.edge.huawei.enums;

import io.vellarel.common.types.OptionsEnum;

/**
 * Active power control modes of register 47415.
 */
public enum ActivePowerControlMode implements OptionsEnum {
	UNLIMITED(0, "Unlimited"), //
	DI_ACTIVE_SCHEDULING(1, "DI active scheduling"), //
	/**
	 * Codes 2 to 4 have no constant here, so the list jumps from 1 to 5.
	 */
	ZERO_POWER_GRID_CONNECTION(5, "Zero-power grid connection"), //
	POWER_LIMITED_GRID_CONNECTION_WATT(6, "Power-limited grid connection (W)"), //
	POWER_LIMITED_GRID_CONNECTION_PERCENT(7, "Power-limited grid connection (%)");

	private final int value;
	private final String name;

	private ActivePowerControlMode(int value, String name) {
		this.value = value;
		this.name = name;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public OptionsEnum getUndefined() {
		// An unknown code shows as UNLIMITED, the same as code 0.
		return UNLIMITED;
	}
}
