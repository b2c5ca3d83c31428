// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.task;

import io.vellarel.edge.bridge.modbus.api.element.ModbusElement;
import io.vellarel.edge.common.taskmanager.Priority;

/**
 * Reads all its elements' registers with one FC3 request.
 */
public class FC3ReadRegistersTask extends AbstractTask {

	public FC3ReadRegistersTask(int startAddress, Priority priority, ModbusElement... elements) {
		super(startAddress, elements);
	}
}
