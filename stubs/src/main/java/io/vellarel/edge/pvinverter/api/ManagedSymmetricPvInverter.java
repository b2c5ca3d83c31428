// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.pvinverter.api;

import io.vellarel.common.channel.AccessMode;
import io.vellarel.common.channel.Unit;
import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.common.channel.Doc;
import io.vellarel.edge.common.channel.IntegerWriteChannel;
import io.vellarel.edge.common.component.VellarelComponent;

public interface ManagedSymmetricPvInverter extends VellarelComponent {

	public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {
		MAX_APPARENT_POWER(Doc.of(VellarelType.INTEGER).unit(Unit.VOLT_AMPERE)), //
		/**
		 * The limit a controller queues for writing; the queued value is shown as the next value at
		 * once.
		 */
		ACTIVE_POWER_LIMIT(Doc.of(VellarelType.INTEGER) //
				.unit(Unit.WATT) //
				.accessMode(AccessMode.READ_WRITE) //
				.onInit(channel -> ((IntegerWriteChannel) channel).onSetNextWrite(channel::setNextValue)));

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
