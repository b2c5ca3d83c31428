// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.vellarel.edge.common.type.TypeUtils;

/**
 * A channel holds the value of the current cycle and the next value that the process image takes
 * over.
 */
public class Channel<T> {

	private final ChannelId channelId;
	private final List<Consumer<Object>> onSetNextValueCallbacks = new ArrayList<>();
	private T nextValue;
	private Value<T> value = new Value<>(null);

	public Channel(ChannelId channelId) {
		this.channelId = channelId;
	}

	public ChannelId channelId() {
		return this.channelId;
	}

	/**
	 * Converts the value to the channel's type, stores it as the next value and calls the
	 * listeners.
	 */
	public void setNextValue(Object value) {
		this.nextValue = TypeUtils.getAsType(this.channelId.doc().getType(), value);
		for (Consumer<Object> callback : this.onSetNextValueCallbacks) {
			callback.accept(this.nextValue);
		}
	}

	public T getNextValue() {
		return this.nextValue;
	}

	public void onSetNextValue(Consumer<Object> callback) {
		this.onSetNextValueCallbacks.add(callback);
	}

	/**
	 * The next value becomes the value of the new cycle.
	 */
	public void nextProcessImage() {
		this.value = new Value<>(this.nextValue);
	}

	public Value<T> value() {
		return this.value;
	}
}
