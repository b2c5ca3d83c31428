// Stand-in for a Huawei device (a PV inverter or a SmartLogger): serves holding registers over
// Modbus TCP on this machine with j2mod's slave, and prints each register written to it.
package io.vellarel.edge.bridge.modbus.tcp;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

/**
 * Usage: {@code <port> <unit id> <registers file>}. The file holds {@code address=value} lines of
 * 16-bit values, with {@code #} comments; every other register reads 0.
 */
public class DeviceStandIn extends SimpleProcessImage {

	private final Map<Integer, Register> registers = new ConcurrentHashMap<>();
	private final ModbusSlave slave;

	public DeviceStandIn(int port, int unitId, Map<Integer, Integer> values) throws ModbusException {
		super(unitId);
		values.forEach((address, value) -> this.registers.put(address, this.register(address, value)));
		this.slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 4, false);
		this.slave.addProcessImage(unitId, this);
		this.slave.open();
	}

	private Register register(int address, int value) {
		return new SimpleRegister((byte) (value >> 8), (byte) value) {
			@Override
			public void setValue(int value) {
				super.setValue(value);
				System.out.println("Register " + address + " written: " + this.getValue());
			}
		};
	}

	@Override
	public Register getRegister(int address) {
		return this.registers.computeIfAbsent(address, each -> this.register(each, 0));
	}

	@Override
	public Register[] getRegisterRange(int offset, int count) {
		return IntStream.range(offset, offset + count).mapToObj(this::getRegister).toArray(Register[]::new);
	}

	public void close() {
		ModbusSlaveFactory.close(this.slave);
	}

	public static void main(String[] args) throws Exception {
		Map<Integer, Integer> values = new HashMap<>();
		for (String line : Files.readAllLines(Path.of(args[2]))) {
			String[] entry = line.replaceAll("#.*", "").split("=");
			if (entry.length == 2) {
				values.put(Integer.decode(entry[0].strip()), Integer.decode(entry[1].strip()));
			}
		}
		new DeviceStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]), values);
		System.out.println("Serving " + values.size() + " registers on port " + args[0]);
		Thread.currentThread().join();
	}
}
