/*
 * Names the storage unit's running status codes 0 to 4 for a channel; each constant pairs the
 * device's code with a display name.
 */
package io.vellarel.edge.huawei.enums;

import io.vellarel.common.types.OptionsEnum;

/**
 * Running status codes of the storage unit.
 */
public enum EnergyStorageUnitRunningStatus implements OptionsEnum {
	OFFLINE(0, "Offline"), //
	STANDBY(1, "Standby"), //
	RUNNING(2, "Running"), //
	FAULT(3, "Fault"), //
	SLEEP_MODE(4, "Sleep mode");

	private final int value;
	private final String name;

	private EnergyStorageUnitRunningStatus(int value, String name) {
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
		// A missing or unknown code shows as OFFLINE, code 0.
		return OFFLINE;
	}
}
