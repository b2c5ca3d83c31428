// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.element;

public class UnsignedWordElement extends ModbusElement {

	public UnsignedWordElement(int address) {
		super(address, 1);
	}

	@Override
	public Object decode(int[] registers) {
		return (int) toLong(registers);
	}
}
