// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import io.vellarel.common.channel.AccessMode;
import io.vellarel.common.channel.PersistencePriority;
import io.vellarel.common.channel.Unit;
import io.vellarel.common.types.OptionsEnum;
import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.common.component.VellarelComponent;

/**
 * Describes a channel: its type, unit and access mode, and the callbacks it is created with.
 */
public class Doc {

	private final VellarelType type;
	private final OptionsEnum[] options;
	private Unit unit = Unit.NONE;
	private AccessMode accessMode = AccessMode.READ_ONLY;
	private Consumer<Channel<?>> onInit;
	private BiConsumer<VellarelComponent, Object> onChannelSetNextValue;

	private Doc(VellarelType type, OptionsEnum[] options) {
		this.type = type;
		this.options = options;
	}

	public static Doc of(VellarelType type) {
		return new Doc(type, null);
	}

	/**
	 * A channel whose values are the int codes of the given options.
	 */
	public static Doc of(OptionsEnum[] options) {
		return new Doc(VellarelType.INTEGER, options);
	}

	public Doc unit(Unit unit) {
		this.unit = unit;
		return this;
	}

	public Doc accessMode(AccessMode accessMode) {
		this.accessMode = accessMode;
		return this;
	}

	public Doc persistencePriority(PersistencePriority persistencePriority) {
		return this;
	}

	/**
	 * Called with the channel once it is created.
	 */
	public Doc onInit(Consumer<Channel<?>> callback) {
		this.onInit = callback;
		return this;
	}

	/**
	 * Called with the component and the converted value each time the channel gets a next value.
	 */
	public Doc onChannelSetNextValue(BiConsumer<VellarelComponent, Object> callback) {
		this.onChannelSetNextValue = callback;
		return this;
	}

	public VellarelType getType() {
		return this.type;
	}

	public Unit getUnit() {
		return this.unit;
	}

	/**
	 * Creates the channel of the class that the type and access mode call for.
	 */
	public Channel<?> createChannel(VellarelComponent component, ChannelId channelId) {
		boolean write = this.accessMode == AccessMode.READ_WRITE;
		Channel<?> channel = switch (this.type) {
		case INTEGER -> write ? (this.options != null ? new EnumWriteChannel(channelId) : new IntegerWriteChannel(channelId))
				: new IntegerReadChannel(channelId);
		case LONG -> new LongReadChannel(channelId);
		default -> new Channel<>(channelId);
		};
		if (this.onChannelSetNextValue != null) {
			channel.onSetNextValue(value -> this.onChannelSetNextValue.accept(component, value));
		}
		if (this.onInit != null) {
			this.onInit.accept(channel);
		}
		return channel;
	}
}
