// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import io.vellarel.edge.bridge.modbus.api.element.ModbusElement;

public final class ModbusUtils {

	public static enum FunctionCode {
		FC3;
	}

	/**
	 * Reads the element at the bridge's next read, and again at each later one while retry says
	 * so; the future completes with the last value read.
	 */
	public static CompletableFuture<Object> readElementOnce(FunctionCode functionCode, ModbusProtocol protocol,
			Predicate<Object> retry, ModbusElement element) {
		CompletableFuture<Object> future = new CompletableFuture<>();
		protocol.getReadsOnce().add(new ModbusProtocol.ReadOnce(element, retry, future));
		return future;
	}

	public static boolean retryOnNull(Object value) {
		return value == null;
	}

	private ModbusUtils() {
	}
}
