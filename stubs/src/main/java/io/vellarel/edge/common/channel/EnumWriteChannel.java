// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

import io.vellarel.common.exceptions.VellarelError.VellarelNamedException;
import io.vellarel.common.types.OptionsEnum;

/**
 * A write channel whose values are the codes of an OptionsEnum.
 */
public class EnumWriteChannel extends IntegerWriteChannel {

	public EnumWriteChannel(ChannelId channelId) {
		super(channelId);
	}

	public void setNextWriteValue(OptionsEnum value) throws VellarelNamedException {
		this.setNextWriteValue(value.getValue());
	}
}
