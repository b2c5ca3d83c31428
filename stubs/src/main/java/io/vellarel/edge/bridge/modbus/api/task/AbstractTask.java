// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.task;

import io.vellarel.edge.bridge.modbus.api.element.ModbusElement;

/**
 * A task lays its elements back to back from its start address.
 */
public abstract class AbstractTask {

	private final int startAddress;
	private final ModbusElement[] elements;

	protected AbstractTask(int startAddress, ModbusElement... elements) {
		this.startAddress = startAddress;
		this.elements = elements;
	}

	public int getStartAddress() {
		return this.startAddress;
	}

	public ModbusElement[] getElements() {
		return this.elements;
	}
}
