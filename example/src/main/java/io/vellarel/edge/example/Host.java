// Does the Vellarel Edge host's part of starting one component of this bundle: the bridge, the
// @Reference fields, @Activate with a Config, the cycles and @Deactivate.
package io.vellarel.edge.example;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import io.vellarel.common.exceptions.VellarelError.VellarelNamedException;
import io.vellarel.edge.bridge.modbus.api.AbstractVellarelModbusComponent;
import io.vellarel.edge.bridge.modbus.api.BridgeModbus;
import io.vellarel.edge.bridge.modbus.tcp.BridgeModbusTcp;
import io.vellarel.edge.common.channel.Channel;
import io.vellarel.edge.common.channel.IntegerWriteChannel;
import io.vellarel.edge.common.component.ComponentManager;
import io.vellarel.edge.ess.power.api.Power;
import io.vellarel.edge.huawei.pvinverter.extended.HuaweiPvInverterImpl;
import io.vellarel.edge.huawei.smartlogger.HuaweiSmartLoggerImpl;

/**
 * Usage: {@code <properties file>}. The file gives the bridge ({@code modbus.ip},
 * {@code modbus.port}), the component ({@code factory} and its Config members by name), the number
 * of {@code cycles} and the {@code write.<CHANNEL>} values queued in each cycle.
 */
public class Host {

	private static final Map<String, Class<? extends AbstractVellarelModbusComponent>> FACTORIES = Map.of(
			"Huawei.pvInverter", HuaweiPvInverterImpl.class, //
			"Huawei.smartLogger", HuaweiSmartLoggerImpl.class);

	private static final Map<Class<?>, Object> REFERENCES = Map.of(//
			ComponentManager.class, new ComponentManager() {
			}, //
			Power.class, new Power() {
			});

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of(args[0]))) {
			properties.load(reader);
		}
		BridgeModbusTcp bridge = bridge(properties);
		AbstractVellarelModbusComponent component = start(properties, bridge);
		for (int cycle = Integer.parseInt(properties.getProperty("cycles", "1")); cycle > 0; cycle--) {
			System.out.println(component.id() + " " + cycle(component, bridge, properties));
		}
		for (Channel<?> channel : component.channels()) {
			System.out.println(channel.channelId().name() + " " + channel.value().asString() + " "
					+ channel.channelId().doc().getUnit().getSymbol());
		}
		stop(component);
	}

	public static BridgeModbusTcp bridge(Properties properties) {
		return new BridgeModbusTcp(properties.getProperty("modbus.ip"),
				Integer.parseInt(properties.getProperty("modbus.port")));
	}

	/**
	 * Creates the component of the {@code factory}, hands in its references and the bridge, and
	 * activates it.
	 */
	public static AbstractVellarelModbusComponent start(Properties properties, BridgeModbus bridge)
			throws ReflectiveOperationException {
		Class<? extends AbstractVellarelModbusComponent> type = FACTORIES.get(properties.getProperty("factory"));
		AbstractVellarelModbusComponent component = type.getConstructor().newInstance();
		for (Field field : type.getDeclaredFields()) {
			if (REFERENCES.containsKey(field.getType())) {
				field.setAccessible(true);
				field.set(component, REFERENCES.get(field.getType()));
			}
		}
		invoke(component, "setModbus", bridge);
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().equals("activate")) {
				method.setAccessible(true);
				method.invoke(component, null, config(method.getParameterTypes()[1], properties));
			}
		}
		return component;
	}

	/**
	 * One cycle: reads, process image, the queued writes, writes; returns the debug log.
	 */
	public static String cycle(AbstractVellarelModbusComponent component, BridgeModbusTcp bridge,
			Properties properties) throws VellarelNamedException {
		bridge.executeReads();
		for (Channel<?> channel : component.channels()) {
			channel.nextProcessImage();
			String value = properties.getProperty("write." + channel.channelId().name());
			if (value != null) {
				((IntegerWriteChannel) channel).setNextWriteValue(Integer.valueOf(value));
			}
		}
		bridge.executeWrites();
		return component.debugLog();
	}

	public static void stop(AbstractVellarelModbusComponent component) throws ReflectiveOperationException {
		invoke(component, "deactivate");
	}

	private static void invoke(Object component, String name, Object... args) throws ReflectiveOperationException {
		for (Method method : component.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				method.invoke(component, args);
			}
		}
	}

	/**
	 * A Config whose members come from the properties of the same name, else from their defaults.
	 */
	private static Object config(Class<?> type, Properties properties) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String value = properties.getProperty(method.getName());
			if (value == null) {
				return method.getDefaultValue();
			}
			Class<?> returnType = method.getReturnType();
			return returnType == boolean.class ? Boolean.valueOf(value)
					: returnType == int.class ? Integer.valueOf(value) : value;
		});
	}
}
