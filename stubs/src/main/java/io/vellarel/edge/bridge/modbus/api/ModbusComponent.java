// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api;

import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.common.channel.Doc;
import io.vellarel.edge.common.component.VellarelComponent;

public interface ModbusComponent extends VellarelComponent {

	public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {
		/**
		 * Set by the bridge: true while the last request to the device failed.
		 */
		MODBUS_COMMUNICATION_FAILED(Doc.of(VellarelType.BOOLEAN));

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
