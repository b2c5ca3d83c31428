// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.task;

import io.vellarel.edge.bridge.modbus.api.element.ModbusElement;

/**
 * Writes the queued values of its elements with FC16.
 */
public class FC16WriteRegistersTask extends AbstractTask {

	public FC16WriteRegistersTask(int startAddress, ModbusElement... elements) {
		super(startAddress, elements);
	}
}
