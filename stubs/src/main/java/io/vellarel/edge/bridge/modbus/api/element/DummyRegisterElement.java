// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.element;

/**
 * Fills the registers from..to, both included, that a task does not map.
 */
public class DummyRegisterElement extends ModbusElement {

	public DummyRegisterElement(int from, int to) {
		super(from, to - from + 1);
	}

	@Override
	public Object decode(int[] registers) {
		return null;
	}
}
