package io.vellarel.edge.huawei;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import io.vellarel.edge.bridge.modbus.api.AbstractVellarelModbusComponent;
import io.vellarel.edge.bridge.modbus.tcp.BridgeModbusTcp;
import io.vellarel.edge.example.Host;

/**
 * Starts components through the example's host, against the device stand-in on a free loopback
 * port.
 */
public final class HostRun {

	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The properties of a component on the given port; entries are {@code key=value}.
	 */
	public static Properties properties(String factory, int port, String... entries) {
		Properties properties = new Properties();
		properties.setProperty("modbus.ip", "127.0.0.1");
		properties.setProperty("modbus.port", Integer.toString(port));
		properties.setProperty("factory", factory);
		for (String entry : entries) {
			properties.setProperty(entry.split("=")[0], entry.split("=")[1]);
		}
		return properties;
	}

	/**
	 * Starts the component, runs the cycles and stops it.
	 */
	public static AbstractVellarelModbusComponent run(Properties properties, int cycles) throws Exception {
		BridgeModbusTcp bridge = Host.bridge(properties);
		AbstractVellarelModbusComponent component = Host.start(properties, bridge);
		for (int cycle = 0; cycle < cycles; cycle++) {
			Host.cycle(component, bridge, properties);
		}
		Host.stop(component);
		return component;
	}

	/**
	 * Registers from the address on, one value a register.
	 */
	public static Map<Integer, Integer> registers(Map<Integer, Integer> registers, int address, int... values) {
		Map<Integer, Integer> result = registers == null ? new HashMap<>() : registers;
		for (int value : values) {
			result.put(address++, value);
		}
		return result;
	}

	private HostRun() {
	}
}
