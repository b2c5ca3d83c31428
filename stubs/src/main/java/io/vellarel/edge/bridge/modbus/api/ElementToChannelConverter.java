// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api;

import java.util.function.Function;

/**
 * Converts a value read from an element into the channel's value, and back for writes.
 */
public class ElementToChannelConverter {

	public static final ElementToChannelConverter DIRECT_1_TO_1 = new ElementToChannelConverter(value -> value);
	public static final ElementToChannelConverter SCALE_FACTOR_1 = scale(1);
	public static final ElementToChannelConverter SCALE_FACTOR_2 = scale(2);
	public static final ElementToChannelConverter SCALE_FACTOR_MINUS_1 = scale(-1);
	public static final ElementToChannelConverter SCALE_FACTOR_MINUS_2 = scale(-2);
	public static final ElementToChannelConverter SCALE_FACTOR_MINUS_3 = scale(-3);

	private final Function<Object, Object> elementToChannel;
	private final Function<Object, Object> channelToElement;

	public ElementToChannelConverter(Function<Object, Object> elementToChannel,
			Function<Object, Object> channelToElement) {
		this.elementToChannel = elementToChannel;
		this.channelToElement = channelToElement;
	}

	/**
	 * The same function in both directions.
	 */
	public ElementToChannelConverter(Function<Object, Object> function) {
		this(function, function);
	}

	public Object elementToChannel(Object value) {
		return this.elementToChannel.apply(value);
	}

	public Object channelToElement(Object value) {
		return this.channelToElement.apply(value);
	}

	private static ElementToChannelConverter scale(int factor) {
		return new ElementToChannelConverter(value -> scale(value, factor), value -> scale(value, -factor));
	}

	/**
	 * Multiplies by 10^factor. A whole number stays whole: it is rounded to the nearest one.
	 */
	private static Object scale(Object value, int factor) {
		if (!(value instanceof Number number)) {
			return null;
		}
		double scaled = number.doubleValue() * Math.pow(10, factor);
		if (value instanceof Float || value instanceof Double) {
			return scaled;
		}
		return Math.round(scaled);
	}
}
