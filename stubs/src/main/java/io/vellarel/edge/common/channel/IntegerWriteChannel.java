// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

import java.util.ArrayList;
import java.util.List;

import io.vellarel.common.exceptions.VellarelError.VellarelNamedException;

/**
 * An integer channel that also holds a value queued for writing to the device.
 */
public class IntegerWriteChannel extends IntegerReadChannel {

	public interface OnSetNextWrite {
		void accept(Integer value) throws VellarelNamedException;
	}

	private final List<OnSetNextWrite> onSetNextWriteCallbacks = new ArrayList<>();
	private Integer nextWriteValue;

	public IntegerWriteChannel(ChannelId channelId) {
		super(channelId);
	}

	public void setNextWriteValue(Integer value) throws VellarelNamedException {
		this.nextWriteValue = value;
		for (OnSetNextWrite callback : this.onSetNextWriteCallbacks) {
			callback.accept(value);
		}
	}

	public void onSetNextWrite(OnSetNextWrite callback) {
		this.onSetNextWriteCallbacks.add(callback);
	}

	/**
	 * Takes the queued value, so that it is written once.
	 */
	public Integer getNextWriteValueAndReset() {
		Integer value = this.nextWriteValue;
		this.nextWriteValue = null;
		return value;
	}
}
