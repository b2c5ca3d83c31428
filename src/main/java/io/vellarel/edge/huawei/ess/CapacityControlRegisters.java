/*
 * Declares three integer channel ids for storage capacity control: a mode, a peak-shaving state of
 * charge in percent, and a periods value. Each id carries the Doc it was built with, and doc()
 * hands that Doc back.
 */
package io.vellarel.edge.huawei.ess;

import io.vellarel.common.channel.Unit;
import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.common.channel.Doc;
import io.vellarel.edge.common.component.VellarelComponent;

public interface CapacityControlRegisters extends VellarelComponent {

	public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {

		STORAGE_CAPACITY_CONTROL_MODE(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.NONE)), //
		STORAGE_CAPACITY_CONTROL_SOC_PEAK_SHAVING(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.PERCENT)), //
		STORAGE_CAPACITY_CONTROL_PERIODS(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.NONE)), //

		;

		/**
		 * Fixed when the constant is built and returned unchanged by doc().
		 */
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
