// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.type;

import io.vellarel.common.types.VellarelType;

public final class TypeUtils {

	/**
	 * Converts a value to the Java type of the given VellarelType; null stays null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAsType(VellarelType type, Object value) {
		if (value == null) {
			return null;
		}
		Object result = switch (type) {
		case BOOLEAN -> (Boolean) value;
		case INTEGER -> ((Number) value).intValue();
		case LONG -> ((Number) value).longValue();
		case FLOAT -> ((Number) value).floatValue();
		case DOUBLE -> ((Number) value).doubleValue();
		case STRING -> value.toString();
		};
		return (T) result;
	}

	private TypeUtils() {
	}
}
