/*
 * Describes a battery storage component as a set of typed data channels, each built from a Doc
 * that fixes its value type, unit, persistence priority and access mode. Most writable settings
 * come in pairs: a READ_WRITE TARGET channel and a READBACK channel that only reports. At init,
 * each TARGET channel registers a next-write callback that routes to a private static helper in
 * ChannelId, and that helper copies the requested value into the same channel's next value.
 * Default getters look up specific channels by id and return them as their read or write channel
 * type. StorageForcibleChargeDischarge maps the integers 0, 1 and 2 to stop, charge and discharge.
 */
package io.vellarel.edge.huawei.ess;

import static io.vellarel.common.channel.Unit.AMPERE;
import static io.vellarel.common.channel.Unit.DEGREE_CELSIUS;
import static io.vellarel.common.channel.Unit.KILOWATT_HOURS;
import static io.vellarel.common.channel.Unit.MINUTE;
import static io.vellarel.common.channel.Unit.PERCENT;
import static io.vellarel.common.channel.Unit.VOLT;
import static io.vellarel.common.channel.Unit.WATT;
import static io.vellarel.common.types.VellarelType.BOOLEAN;
import static io.vellarel.common.types.VellarelType.FLOAT;
import static io.vellarel.common.types.VellarelType.INTEGER;
import static io.vellarel.common.types.VellarelType.LONG;
import static io.vellarel.common.types.VellarelType.STRING;

import io.vellarel.common.channel.AccessMode;
import io.vellarel.common.channel.PersistencePriority;
import io.vellarel.common.channel.Unit;
import io.vellarel.common.exceptions.VellarelError.VellarelNamedException;
import io.vellarel.common.types.OptionsEnum;
import io.vellarel.edge.common.channel.Channel;
import io.vellarel.edge.common.channel.Doc;
import io.vellarel.edge.common.channel.IntegerReadChannel;
import io.vellarel.edge.common.channel.IntegerWriteChannel;
import io.vellarel.edge.common.channel.LongReadChannel;
import io.vellarel.edge.common.component.VellarelComponent;
import io.vellarel.edge.huawei.enums.EnergyStorageUnitRunningStatus;

public interface HuaweiEss extends VellarelComponent {

	/**
	 * Each constant pairs an integer code with a display name; for example, CHARGE has code 1 and
	 * name "Charge".
	 */
	public static enum StorageForcibleChargeDischarge implements OptionsEnum {
		STOP(0, "Stop"), //
		CHARGE(1, "Charge"), //
		DISCHARGE(2, "Discharge");

		private final int value;
		private final String name;

		private StorageForcibleChargeDischarge(int value, String name) {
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

		/**
		 * STOP also serves as the undefined option, so the fallback is code 0 rather than either
		 * active direction.
		 */
		@Override
		public OptionsEnum getUndefined() {
			return STOP;
		}

	}

	/**
	 * Write side of the charge/discharge command; a value set here runs the onSetNextWrite hook
	 * registered in the constant's Doc.
	 */
	public default IntegerWriteChannel getStorageForcibleChargeDischargeWriteTargetChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_CHARGE_DISCHARGE_WRITE_TARGET);
	}

	/**
	 * Remaining charge or discharge time, in minutes according to the constant's Doc.
	 */
	public default IntegerReadChannel getStorageRemainingChargeDischargeChannel() {
		return this.channel(ChannelId.STORAGE_REMAINING_CHARGE_DIS_CHARGE_TIME);
	}

	/**
	 * Read-only counterpart of the command target; its Doc declares no write hook.
	 */
	public default IntegerReadChannel getStorageForcibleChargeDischargeWriteReadbackChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_CHARGE_DISCHARGE_WRITE_READBACK);
	}

	/**
	 * Resolves the forcible charge power READBACK id, whose Doc gives watts.
	 */
	public default IntegerReadChannel getStorageForcibleChargePowerActualChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_CHARGE_POWER_READBACK);
	}

	/**
	 * Setting a value here copies it into this channel's next value through
	 * setForcibleChargePowerTarget.
	 */
	public default IntegerWriteChannel getStorageForcibleChargePowerTargetChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_CHARGE_POWER_TARGET);
	}

	public default IntegerReadChannel getStorageForcibleDischargePowerReadbackChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_DISCHARGE_POWER_READBACK);
	}

	/**
	 * Discharge counterpart of the charge power target, routed through
	 * setForcibleDischargePowerTarget.
	 */
	public default IntegerWriteChannel getStorageForcibleDischargePowerTargetChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_DISCHARGE_POWER_TARGET);
	}

	/**
	 * The forced period target, routed through setForcedChargingAndDischargingPeriodTarget; the
	 * matching READBACK has its own getter below.
	 */
	public default IntegerWriteChannel getStorageForcedChargingAndDischargingPeriodTargetChannel() {
		return this.channel(ChannelId.STORAGE_FORCED_CHARGING_AND_DISCHARGING_PERIOD_TARGET);
	}

	public default IntegerReadChannel getStorageForcedChargingAndDischargingPeriodActualChannel() {
		return this.channel(ChannelId.STORAGE_FORCED_CHARGING_AND_DISCHARGING_PERIOD_READBACK);
	}

	/**
	 * Returned as a LongReadChannel because the constant's Doc uses LONG, unlike the INTEGER power
	 * channels.
	 */
	public default LongReadChannel getStorageChargeAndDischargePowerChannel() {
		return this.channel(ChannelId.STORAGE_CHARGE_DISCHARGE_POWER);
	}

	/**
	 * Setting mode target; writes route through setForcibleChargeDischargeSettingModeTarget, and
	 * the next getter reads the READBACK.
	 */
	public default IntegerWriteChannel getStorageForcibleChargingDischargingSettingModeTargetChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_CHARGE_DISCHARGE_SETTING_MODE_TARGET);
	}

	public default IntegerReadChannel getStorageForcibleChargingDischargingSettingModeActualChannel() {
		return this.channel(ChannelId.STORAGE_FORCIBLE_CHARGE_DISCHARGE_SETTING_MODE_READBACK);
	}

	/**
	 * Every constant wraps a Doc, and most set a HIGH persistence priority; the exceptions are the
	 * running status, the forced period target and the two forcible power readbacks.
	 */
	public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {
		STORAGE_UNIT_1_BATTERY_TEMPERATURE(Doc.of(FLOAT) //
				.unit(DEGREE_CELSIUS) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_REMAINING_CHARGE_DIS_CHARGE_TIME(Doc.of(INTEGER) //
				.unit(MINUTE) //
				.persistencePriority(PersistencePriority.HIGH)),
		/**
		 * Built from the running-status enum's values, so its value is one of those options; it is
		 * READ_WRITE yet registers no write hook, unlike the TARGET channels.
		 */
		STORAGE_RUNNING_STATUS(Doc.of(EnergyStorageUnitRunningStatus //
				.values()) //
				.accessMode(AccessMode.READ_WRITE)), //
		STORAGE_BUS_VOLTAGE(Doc.of(FLOAT) //
				.unit(VOLT) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_BUS_CURRENT(Doc.of(FLOAT) //
				.unit(AMPERE) //
				.persistencePriority(PersistencePriority.HIGH)), //
		/**
		 * LONG in watts; the getter above must return a LongReadChannel to match.
		 */
		STORAGE_CHARGE_DISCHARGE_POWER(Doc.of(LONG) //
				.unit(WATT) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_TOTAL_CHARGE(Doc.of(FLOAT) //
				.unit(KILOWATT_HOURS) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_TOTAL_DISCHARGE(Doc.of(FLOAT) //
				.unit(KILOWATT_HOURS) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_CURRENT_DAY_CHARGE_CAPACITY(Doc.of(FLOAT) //
				.unit(KILOWATT_HOURS) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_CURRENT_DAY_DISCHARGE_CAPACITY(Doc.of(FLOAT) //
				.unit(KILOWATT_HOURS) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_UNIT_1_BATTERY_PACK_1_MAXIMUM_TEMPERATURE( //
				Doc.of(FLOAT) //
						.unit(DEGREE_CELSIUS) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_UNIT_1_BATTERY_PACK_1_MINIMUM_TEMPERATURE( //
				Doc.of(FLOAT) //
						.unit(DEGREE_CELSIUS) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_UNIT_1_BATTERY_PACK_2_MAXIMUM_TEMPERATURE( //
				Doc.of(FLOAT) //
						.unit(DEGREE_CELSIUS) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_UNIT_1_BATTERY_PACK_2_MINIMUM_TEMPERATURE( //
				Doc.of(FLOAT) //
						.unit(DEGREE_CELSIUS) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_UNIT_1_BATTERY_PACK_3_MAXIMUM_TEMPERATURE( //
				Doc.of(FLOAT) //
						.unit(DEGREE_CELSIUS) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_UNIT_1_BATTERY_PACK_3_MINIMUM_TEMPERATURE( //
				Doc.of(FLOAT) //
						.unit(DEGREE_CELSIUS) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_MAXIMUM_CHARGING_POWER(Doc.of(FLOAT) //
				.unit(WATT) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_MAXIMUM_DISCHARGING_POWER(Doc.of(FLOAT) //
				.unit(WATT) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_POWER_LIMIT_GRID_TIED_POINT(Doc.of(FLOAT) //
				.unit(WATT) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_CHARGING_CUTOFF_CAPACITY(Doc.of(FLOAT) //
				.unit(PERCENT) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_DISCHARGING_CUTOFF_CAPACITY(Doc.of(FLOAT) //
				.unit(PERCENT) //
				.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_FORCED_CHARGING_AND_DISCHARGING_PERIOD_READBACK( //
				Doc.of(INTEGER) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH)), //
		/**
		 * The only TARGET constant without a HIGH persistence priority.
		 */
		STORAGE_FORCED_CHARGING_AND_DISCHARGING_PERIOD_TARGET( //
				Doc.of(INTEGER) //
						.unit(Unit.NONE) //
						.accessMode(AccessMode.READ_WRITE) //
						.onInit(channel -> { //
							((IntegerWriteChannel) channel) //
									.onSetNextWrite(value -> {
										// The lambda captures the channel passed to onInit, so
										// each written value lands on that same channel. The cast
										// above assumes this INTEGER, READ_WRITE Doc yields an
										// IntegerWriteChannel, so keep the type and access mode in
										// step with it.
										HuaweiEss.ChannelId
												.setForcedChargingAndDischargingPeriodTarget(channel, value);
									}); //
						})), //
		STORAGE_FORCED_CHARGING_AND_DISCHARGING_POWER_READBACK( //
				Doc.of(INTEGER) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH)), //
		/**
		 * Declared as FLOAT in volts.
		 */
		STORAGE_WORKING_MODE_SETTINGS_READBACK( //
				Doc.of(FLOAT) //
						.unit(VOLT) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_CHARGE_FROM_GRID_FUNCTION( //
				Doc.of(BOOLEAN) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_GRID_CHARGE_CUTOFF_STATE_OF_CHARGE( //
				Doc.of(FLOAT) //
						.unit(PERCENT) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_UNIT_2_PRODUCT_MODEL( //
				Doc.of(FLOAT) //
						.unit(VOLT) //
						.persistencePriority(PersistencePriority.HIGH)), //
		/**
		 * Readback for the charge/discharge command whose codes StorageForcibleChargeDischarge
		 * defines.
		 */
		STORAGE_FORCIBLE_CHARGE_DISCHARGE_WRITE_READBACK( //
				Doc.of(INTEGER) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_FORCIBLE_CHARGE_DISCHARGE_WRITE_TARGET( //
				Doc.of(INTEGER) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH) //
						.accessMode(AccessMode.READ_WRITE) //
						.onInit(channel -> { //
							((IntegerWriteChannel) channel) //
									.onSetNextWrite(value -> {
										// Same wiring as the period target: the written command
										// value becomes this channel's next value.
										HuaweiEss.ChannelId
												.setForcibleChargeDischargeWriteTarget(channel, value);
									}); //
						})), //
		STORAGE_FORCIBLE_CHARGE_DISCHARGE_SETTING_MODE_READBACK( //
				Doc.of(INTEGER) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH)), //
		STORAGE_FORCIBLE_CHARGE_DISCHARGE_SETTING_MODE_TARGET( //
				Doc.of(INTEGER) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH) //
						.accessMode(AccessMode.READ_WRITE) //
						.onInit(channel -> { //
							((IntegerWriteChannel) channel) //
									.onSetNextWrite(value -> {
										// Routes setting mode writes into the channel's own next
										// value.
										HuaweiEss.ChannelId
												.setForcibleChargeDischargeSettingModeTarget(channel, value);
									}); //
						})), //
		/**
		 * Unlike every other readback here, this one and the discharge power readback set no
		 * persistence priority.
		 */
		STORAGE_FORCIBLE_CHARGE_POWER_READBACK( //
				Doc.of(INTEGER) //
						.unit(WATT) //
		), //
		STORAGE_FORCIBLE_CHARGE_POWER_TARGET( //
				Doc.of(INTEGER) //
						.unit(WATT) //
						.persistencePriority(PersistencePriority.HIGH) //
						.accessMode(AccessMode.READ_WRITE) //
						.onInit(channel -> { //
							((IntegerWriteChannel) channel) //
									.onSetNextWrite(value -> {
										// Charge power writes, in watts, become the channel's next
										// value.
										HuaweiEss.ChannelId
												.setForcibleChargePowerTarget(channel, value);
									}); //
						})), //
		STORAGE_FORCIBLE_DISCHARGE_POWER_READBACK( //
				Doc.of(INTEGER) //
						.unit(WATT) //
		), //
		STORAGE_FORCIBLE_DISCHARGE_POWER_TARGET( //
				Doc.of(INTEGER) //
						.unit(WATT) //
						.persistencePriority(PersistencePriority.HIGH) //
						.accessMode(AccessMode.READ_WRITE) //
						.onInit(channel -> { //
							((IntegerWriteChannel) channel) //
									.onSetNextWrite(value -> {
										// Discharge power writes, in watts, become the channel's
										// next value.
										HuaweiEss.ChannelId
												.setForcibleDischargePowerTarget(channel, value);
									}); //
						})), //
		/**
		 * The only STRING channel in this enum.
		 */
		STORAGE_TIME_OF_USE_CHARGING_AND_DISCHARGING_PERIODS( //
				Doc.of(STRING) //
						.unit(Unit.NONE) //
						.persistencePriority(PersistencePriority.HIGH)), //
		/**
		 * Ends the constant list; the trailing comma before it lets constants be appended without
		 * touching the previous line.
		 */
		;
		/**
		 * Set once by the constructor and returned by doc(); it carries each channel's type, unit,
		 * persistence and access settings.
		 */
		private final Doc doc;

		/**
		 * Called from the onSetNextWrite callbacks. These helpers only update the channel's next
		 * value; sending the write itself is left to whatever consumes the write channel. They may
		 * throw VellarelNamedException because the callback type accepts that checked exception.
		 */
		private static void setForcibleDischargePowerTarget(Channel channel, Integer value)
				throws VellarelNamedException {
			channel.setNextValue(value);
		}

		/**
		 * Target of the charge power write hook; same body as the discharge helper.
		 */
		private static void setForcibleChargePowerTarget(Channel channel, Integer value) throws VellarelNamedException {
			channel.setNextValue(value);
		}

		/**
		 * Target of the setting mode write hook.
		 */
		private static void setForcibleChargeDischargeSettingModeTarget(Channel channel, Integer value)
				throws VellarelNamedException {
			channel.setNextValue(value);
		}

		/**
		 * Target of the charge/discharge command write hook.
		 */
		private static void setForcibleChargeDischargeWriteTarget(Channel channel, Integer value)
				throws VellarelNamedException {
			channel.setNextValue(value);
		}

		/**
		 * Target of the forced period write hook.
		 */
		private static void setForcedChargingAndDischargingPeriodTarget(Channel channel, Integer value)
				throws VellarelNamedException {
			channel.setNextValue(value);
		}

		/**
		 * Enum constructors are implicitly private; each constant passes the Doc built in its
		 * declaration.
		 */
		private ChannelId(Doc doc) {
			this.doc = doc;
		}

		/**
		 * Gives the framework the Doc this id was declared with.
		 */
		@Override
		public Doc doc() {
			return this.doc;
		}

	}

}
