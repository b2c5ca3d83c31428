// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.element;

public class UnsignedQuadruplewordElement extends ModbusElement {

	public UnsignedQuadruplewordElement(int address) {
		super(address, 4);
	}

	@Override
	public Object decode(int[] registers) {
		return toLong(registers);
	}
}
