/*
 * Runs the PV inverter component over Modbus TCP against a DeviceStandIn on a free loopback port,
 * through the example host's start, cycle and stop. Each test fills registers, runs cycles and
 * then checks channel values, the debug log and, for writes, the device's registers. Within one
 * test the device keeps its registers across runs; it is closed after each test.
 */
package io.vellarel.edge.huawei.pvinverter.extended;

import static io.vellarel.edge.huawei.HostRun.freePort;
import static io.vellarel.edge.huawei.HostRun.properties;
import static io.vellarel.edge.huawei.HostRun.registers;
import static io.vellarel.edge.huawei.HostRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

import com.ghgande.j2mod.modbus.procimg.Register;

import io.vellarel.common.channel.Unit;
import io.vellarel.edge.bridge.modbus.api.ModbusComponent;
import io.vellarel.edge.bridge.modbus.tcp.BridgeModbusTcp;
import io.vellarel.edge.bridge.modbus.tcp.DeviceStandIn;
import io.vellarel.edge.common.channel.Channel;
import io.vellarel.edge.common.channel.IntegerWriteChannel;
import io.vellarel.edge.common.component.VellarelComponent;
import io.vellarel.edge.example.Host;
import io.vellarel.edge.meter.api.ElectricityMeter;
import io.vellarel.edge.pvinverter.api.ManagedSymmetricPvInverter;

public class HuaweiPvInverterImplTest {

	/**
	 * JUnit 4 makes a new instance for each test method, so each test gets its own port.
	 */
	private final int port;
	/**
	 * Set only by the tests that need a device; the third test begins without one, hence the null
	 * check when closing.
	 */
	private DeviceStandIn device;

	public HuaweiPvInverterImplTest() throws Exception {
		this.port = freePort();
	}

	@After
	public void closeDevice() {
		if (this.device != null) {
			this.device.close();
		}
	}

	private static Object value(VellarelComponent component, io.vellarel.edge.common.channel.ChannelId channelId) {
		return component.channel(channelId).value().get();
	}

	@Test
	public void readsTheDeviceBlocksIntoTheChannels() throws Exception {
		// The model name comes from two registers at 30000, two characters each.
		Map<Integer, Integer> registers = registers(null, 30000, 0x494E, 0x5631); // "INV1"
		registers(registers, 30015, 0x534E, 0x3432); // "SN42"
		registers(registers, 32016, 6543, 812); // PV1 654.3 V, 8.12 A
		registers(registers, 32066, 4001); // line voltage A-B 400.1 V
		registers(registers, 32069, 2300, 2310, 2320); // phase voltages
		registers(registers, 32072, 0, 1000, 0, 2000, 0, 3000); // phase currents 1, 2, 3 A
		registers(registers, 32080, 0xFFFF, 0xFC18); // active power -1000 W
		registers(registers, 32089, 0x0201, 0); // grid connection: power limited
		registers(registers, 32114, 0, 4321); // daily yield 43.21 kWh
		this.device = new DeviceStandIn(this.port, 1, registers);
		Properties properties = properties("Huawei.pvInverter", this.port);

		VellarelComponent inverter = run(properties, 2);
		assertEquals("INV1", value(inverter, HuaweiPvInverterExtended.ChannelId.MODEL_NAME));
		assertEquals("SN42", value(inverter, HuaweiPvInverterExtended.ChannelId.SERIAL_NUMBER));
		// The voltage reads 654, not 654.3, while the current on the next line keeps 8.12: the
		// test expects whole volts here.
		assertEquals(654f, value(inverter, HuaweiPvInverterExtended.ChannelId.PV_01_VOLTAGE));
		assertEquals(8.12f, value(inverter, HuaweiPvInverterExtended.ChannelId.PV_01_CURRENT));
		// The two registers form one signed 32-bit value with the high word first: 0xFFFFFC18 is
		// -1000.
		assertEquals(-1000, value(inverter, ElectricityMeter.ChannelId.ACTIVE_POWER));
		// The sum of the three phase currents in milliamperes: 1000 + 2000 + 3000 = 6000.
		assertEquals(6000, value(inverter, ElectricityMeter.ChannelId.CURRENT));
		// The mean of the three phase voltages, 2310 tenths of a volt, i.e. 231.0 V, given in
		// millivolts as 231000.
		assertEquals(231000, value(inverter, ElectricityMeter.ChannelId.VOLTAGE));
		// Register value 4001 reads as whole volts, 400.
		assertEquals(400f, value(inverter, HuaweiPvInverterExtended.ChannelId.GRID_VOLTAGE));
		assertEquals("GRID_CONNECTION_POWER_LIMITED", value(inverter, HuaweiPvInverterExtended.ChannelId.DEVICE_STATUS));
		// 4321 hundredths of a kWh as a long in watt hours: 4321 × 10 = 43210.
		assertEquals(43210L, value(inverter, HuaweiPvInverterExtended.ChannelId.DAILY_YIELD_ENERGY));
		// readOnly is not set, so the Config default of true applies.
		assertEquals("|P:-1000| Read-Only mode. No power-limitation.", inverter.debugLog());
		Channel<?> phaseACurrent = inverter.channel(HuaweiPvInverterExtended.ChannelId.PHASE_A_CURRENT);
		assertEquals(Unit.MILLIAMPERE, phaseACurrent.channelId().doc().getUnit());
		assertFalse(phaseACurrent instanceof IntegerWriteChannel);

		// The device keeps its registers between runs, so changing one and running again starts a
		// new component against the same device.
		this.device.getRegister(32089).setValue(0x1234);
		// A status code with no name comes back as its decimal number: 0x1234 is 4660.
		assertEquals("4660", value(run(properties, 2), HuaweiPvInverterExtended.ChannelId.DEVICE_STATUS));
	}

	@Test
	public void powerLimitIsWrittenToTheDeviceUnlessReadOnly() throws Exception {
		this.device = new DeviceStandIn(this.port, 1, registers(null, 47415, 1, 100));
		String limit = "write.ACTIVE_POWER_LIMIT=3000";

		VellarelComponent readOnly = run(properties("Huawei.pvInverter", this.port, "readOnly=true", limit), 2);
		// No active power registers are filled, so P reads 0.
		assertEquals("|P:0| Read-Only mode. No power-limitation.", readOnly.debugLog());
		// Read-only leaves both registers as they were, though a limit was queued in each cycle.
		assertEquals(1, this.device.getRegister(47415).getValue());
		assertEquals(100, this.device.getRegister(47416).getValue());

		// Without a queued limit only the control mode is written.
		run(properties("Huawei.pvInverter", this.port, "readOnly=false"), 2);
		// Mode 6, the power-limited grid connection in watts, is written even with no limit
		// queued, while 47416 keeps 100.
		assertEquals(6, this.device.getRegister(47415).getValue());
		assertEquals(100, this.device.getRegister(47416).getValue());

		VellarelComponent limited = run(properties("Huawei.pvInverter", this.port, "readOnly=false", limit), 2);
		assertEquals("|P:0| Limited to: 3000", limited.debugLog());
		assertEquals(3000, value(limited, ManagedSymmetricPvInverter.ChannelId.ACTIVE_POWER_LIMIT));
		// The queued limit lands in 47416, the register after the mode.
		assertEquals(3000, this.device.getRegister(47416).getValue());
	}

	@Test
	public void withoutADeviceTheCycleFailsAndTheModelNameIsReadOnceItAnswers() throws Exception {
		Properties properties = properties("Huawei.pvInverter", this.port);
		BridgeModbusTcp bridge = Host.bridge(properties);
		var inverter = Host.start(properties, bridge);
		// With no device listening, the cycle still returns a debug log, with P UNDEFINED, and the
		// failure shows only in the channel.
		assertEquals("|P:UNDEFINED| Read-Only mode. No power-limitation.", Host.cycle(inverter, bridge, properties));
		assertEquals(true, value(inverter, ModbusComponent.ChannelId.MODBUS_COMMUNICATION_FAILED));

		List<String> reads = new CopyOnWriteArrayList<>();
		// Records each register range asked for as offset+count, so the test can count reads of
		// the model name block.
		this.device = new DeviceStandIn(this.port, 1, registers(null, 30000, 0x494E, 0x5631)) {
			@Override
			public Register[] getRegisterRange(int offset, int count) {
				reads.add(offset + "+" + count);
				return super.getRegisterRange(offset, count);
			}
		};
		// Reuses the bridge and component that failed, so this checks recovery rather than a fresh
		// start.
		for (int cycle = 0; cycle < 3; cycle++) {
			Host.cycle(inverter, bridge, properties);
		}
		assertEquals(false, value(inverter, ModbusComponent.ChannelId.MODBUS_COMMUNICATION_FAILED));
		assertEquals("INV1", value(inverter, HuaweiPvInverterExtended.ChannelId.MODEL_NAME));
		// The 15-register block from 30000 is asked for once in three cycles: once read, it is not
		// asked again.
		assertEquals(1, Collections.frequency(reads, "30000+15"));
	}
}
