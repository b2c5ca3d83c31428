// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.element;

/**
 * Two characters a register, high byte first; trailing NULs and blanks are cut.
 */
public class StringWordElement extends ModbusElement {

	public StringWordElement(int address, int length) {
		super(address, length);
	}

	@Override
	public Object decode(int[] registers) {
		StringBuilder text = new StringBuilder();
		for (int register : registers) {
			text.append((char) (register >> 8 & 0xFF)).append((char) (register & 0xFF));
		}
		return text.toString().replace("\0", "").trim();
	}
}
