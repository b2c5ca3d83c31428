// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api.element;

import io.vellarel.edge.bridge.modbus.api.ElementToChannelConverter;
import io.vellarel.edge.common.channel.Channel;
import io.vellarel.edge.common.channel.IntegerWriteChannel;

/**
 * A run of registers, high word first, and the channel it is mapped to.
 */
public abstract class ModbusElement {

	private final int startAddress;
	private final int length;
	private Channel<?> channel;
	private ElementToChannelConverter converter;

	protected ModbusElement(int startAddress, int length) {
		this.startAddress = startAddress;
		this.length = length;
	}

	public int getStartAddress() {
		return this.startAddress;
	}

	public int getLength() {
		return this.length;
	}

	public void mapTo(Channel<?> channel, ElementToChannelConverter converter) {
		this.channel = channel;
		this.converter = converter;
	}

	/**
	 * The value of the element's registers, as read.
	 */
	public abstract Object decode(int[] registers);

	/**
	 * Sets the mapped channel's next value from the registers read.
	 */
	public void setNextValue(int[] registers) {
		if (this.channel != null) {
			this.channel.setNextValue(this.converter.elementToChannel(this.decode(registers)));
		}
	}

	/**
	 * Takes the value queued on the mapped write channel, as registers; null when none is queued.
	 */
	public int[] takeNextWriteRegisters() {
		if (!(this.channel instanceof IntegerWriteChannel writeChannel)
				|| !(this.converter.channelToElement(writeChannel.getNextWriteValueAndReset()) instanceof Number value)) {
			return null;
		}
		int[] registers = new int[this.length];
		long rest = value.longValue();
		for (int i = this.length - 1; i >= 0; i--, rest >>= 16) {
			registers[i] = (int) (rest & 0xFFFF);
		}
		return registers;
	}

	protected static long toLong(int[] registers) {
		long value = 0;
		for (int register : registers) {
			value = value << 16 | register & 0xFFFF;
		}
		return value;
	}
}
