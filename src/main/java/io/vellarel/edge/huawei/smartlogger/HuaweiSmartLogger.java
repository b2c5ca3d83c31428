/*
 * Declares the SmartLogger's channels: each constant carries a Doc giving its value type and unit,
 * and the component fills them from the device's registers through scaling converters. Most are
 * integers, so a scaled reading loses its fraction; the operation flags are booleans, and the
 * accumulated yield and total CO2 reduction are doubles that keep it.
 */
package io.vellarel.edge.huawei.smartlogger;

import io.vellarel.common.channel.Unit;
import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.common.channel.Doc;
import io.vellarel.edge.common.component.VellarelComponent;

/**
 * Huawei SmartLogger, the channels of its block from 40500. Each unit is that of the value after
 * the mapping's converter; a negative scale factor on a whole number gives a whole number.
 */
public interface HuaweiSmartLogger extends VellarelComponent {

	/**
	 * The unit in each constant's doc() is what the example host prints after a channel's value,
	 * through channelId().doc().getUnit().
	 */
	public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {
		/**
		 * An integer in amperes, so a scaled reading is rounded: in the test the register value
		 * 123 reads as 12 A, not 12.3.
		 */
		DC_INPUT_CURRENT(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.AMPERE)), //
		PV_POWER_GENERATION(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT)), //
		LOAD_POWER(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT)), //
		GRID_CONNECTED_ACTIVE_POWER(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT)), //
		ESS_CHARGE_DISCHARGE_POWER(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT)), //
		CURRENT_DAY_POWER_CONSUMPTION(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT_HOURS)), //
		ELECTRICITY_SALES_DAY(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT_HOURS)), //
		ELECTRICITY_PURCHASE_DAY(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT_HOURS)), //
		SOC(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.PERCENT)), //
		SOH(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.PERCENT)), //
		SOE(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.PERCENT)), //
		RATED_ESS_CAPACITY_AH(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.AMPERE_HOURS)), //
		/**
		 * Whole kilowatts: in the test the register value 912, hundredths of a kW, reads as 9.
		 */
		INPUT_POWER(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT)), //
		CO2_REDUCED(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOGRAM)), //
		ACTIVE_POWER_TOTAL(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT)), //
		ARRAY_ACTUAL_SOC(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.PERCENT)), //
		STEADY_STATE_RECHARGEABLE_CAPACITY(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT_HOURS)), //
		STEADY_STATE_DISCHARGEABLE_CAPACITY(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT_HOURS)), //
		POWER_FACTOR(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.NONE)), //
		/**
		 * A flag: in the test a register holding 0x8000 reads true and one holding 0 reads false.
		 */
		ARRAY_IN_OPERATION(Doc.of(VellarelType.BOOLEAN) //
				.unit(Unit.NONE)), //
		ARRAY_SHUT_DOWN(Doc.of(VellarelType.BOOLEAN) //
				.unit(Unit.NONE)), //
		PV_INVERTER_IN_OPERATION(Doc.of(VellarelType.BOOLEAN) //
				.unit(Unit.NONE)), //
		PV_INVERTER_SHUT_DOWN(Doc.of(VellarelType.BOOLEAN) //
				.unit(Unit.NONE)), //
		ESS_PCS_IN_OPERATION(Doc.of(VellarelType.BOOLEAN) //
				.unit(Unit.NONE)), //
		ESS_PCS_SHUT_DOWN(Doc.of(VellarelType.BOOLEAN) //
				.unit(Unit.NONE)), //
		REACTIVE_POWER_TOTAL(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOVOLT_AMPERE_REACTIVE)), //
		/**
		 * A double, so the scaled value keeps its fraction: four registers 0, 1, 0, 1 form 2^32 +
		 * 1 = 4294967297 hundredths of a kWh, which read as 42949672.97.
		 */
		ACCUMULATED_ENERGY_YIELD(Doc.of(VellarelType.DOUBLE) //
				.unit(Unit.KILOWATT_HOURS)), //
		CO2_REDUCED_TOTAL(Doc.of(VellarelType.DOUBLE) //
				.unit(Unit.KILOGRAM)), //
		DC_INPUT_CURRENT_2(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.AMPERE)), //
		TOTAL_ENERGY_YIELD(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT_HOURS)), //
		ENERGY_YIELD_TODAY(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.KILOWATT_HOURS)), //
		/**
		 * Whole hours: in the test 74 tenths of an hour read as 7.
		 */
		POWER_GENERATION_HOURS_TODAY(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.HOUR));

		private final Doc doc;

		private ChannelId(Doc doc) {
			this.doc = doc;
		}

		@Override
		public Doc doc() {
			return this.doc;
		}
	}

}
