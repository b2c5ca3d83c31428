// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.meter.api;

import io.vellarel.common.channel.Unit;
import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.common.channel.Channel;
import io.vellarel.edge.common.channel.Doc;
import io.vellarel.edge.common.channel.Value;
import io.vellarel.edge.common.component.VellarelComponent;

public interface ElectricityMeter extends VellarelComponent {

	public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {
		ACTIVE_POWER(Doc.of(VellarelType.INTEGER).unit(Unit.WATT)), //
		REACTIVE_POWER(Doc.of(VellarelType.INTEGER).unit(Unit.VOLT_AMPERE_REACTIVE)), //
		VOLTAGE(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIVOLT)), //
		VOLTAGE_L1(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIVOLT)), //
		VOLTAGE_L2(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIVOLT)), //
		VOLTAGE_L3(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIVOLT)), //
		CURRENT(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIAMPERE)), //
		CURRENT_L1(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIAMPERE)), //
		CURRENT_L2(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIAMPERE)), //
		CURRENT_L3(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIAMPERE)), //
		FREQUENCY(Doc.of(VellarelType.INTEGER).unit(Unit.MILLIHERTZ)), //
		ACTIVE_PRODUCTION_ENERGY(Doc.of(VellarelType.LONG).unit(Unit.WATT_HOURS));

		private final Doc doc;

		private ChannelId(Doc doc) {
			this.doc = doc;
		}

		@Override
		public Doc doc() {
			return this.doc;
		}
	}

	public default Value<Integer> getActivePower() {
		return this.<Channel<Integer>>channel(ChannelId.ACTIVE_POWER).value();
	}

	/**
	 * Keeps CURRENT at the sum of CURRENT_L1..L3 whenever one of them gets a next value.
	 */
	public static void calculateSumCurrentFromPhases(ElectricityMeter meter) {
		combinePhases(meter, ChannelId.CURRENT, false, ChannelId.CURRENT_L1, ChannelId.CURRENT_L2,
				ChannelId.CURRENT_L3);
	}

	/**
	 * Keeps VOLTAGE at the average of VOLTAGE_L1..L3 whenever one of them gets a next value.
	 */
	public static void calculateAverageVoltageFromPhases(ElectricityMeter meter) {
		combinePhases(meter, ChannelId.VOLTAGE, true, ChannelId.VOLTAGE_L1, ChannelId.VOLTAGE_L2,
				ChannelId.VOLTAGE_L3);
	}

	/**
	 * Sums, or averages, the phases that have a next value; none gives null.
	 */
	private static void combinePhases(ElectricityMeter meter, ChannelId target, boolean average,
			ChannelId... phases) {
		for (ChannelId phase : phases) {
			meter.channel(phase).onSetNextValue(ignored -> {
				long sum = 0;
				int count = 0;
				for (ChannelId each : phases) {
					Channel<?> channel = meter.channel(each);
					if (channel.getNextValue() instanceof Integer value) {
						sum += value;
						count++;
					}
				}
				meter.channel(target).setNextValue(count == 0 ? null : average ? Math.round((double) sum / count) : sum);
			});
		}
	}
}
