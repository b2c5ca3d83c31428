// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.element;

public class UnsignedDoublewordElement extends ModbusElement {

	public UnsignedDoublewordElement(int address) {
		super(address, 2);
	}

	@Override
	public Object decode(int[] registers) {
		return toLong(registers);
	}
}
