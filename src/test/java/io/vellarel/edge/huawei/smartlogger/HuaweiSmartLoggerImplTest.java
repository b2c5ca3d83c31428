/*
 * Checks that the SmartLogger takes each value from its address in the block from 40500 and
 * applies its scale. The registers in the gaps hold 7777, so a value taken from a wrong address
 * would show in the assertions.
 */
package io.vellarel.edge.huawei.smartlogger;

import static io.vellarel.edge.huawei.HostRun.freePort;
import static io.vellarel.edge.huawei.HostRun.properties;
import static io.vellarel.edge.huawei.HostRun.registers;
import static io.vellarel.edge.huawei.HostRun.run;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import io.vellarel.edge.bridge.modbus.tcp.DeviceStandIn;
import io.vellarel.edge.common.component.VellarelComponent;

public class HuaweiSmartLoggerImplTest {

	private static Object value(VellarelComponent component, HuaweiSmartLogger.ChannelId channelId) {
		return component.channel(channelId).value().get();
	}

	@Test
	public void readsTheBlockAtTheRightAddresses() throws Exception {
		int port = freePort();
		// 12.3 A becomes 12 and 8450 W becomes 8 kW, each rounded to a whole number.
		Map<Integer, Integer> registers = registers(null, 40500, 123, 0, 8450); // 12.3 A, 8450 W
		registers(registers, 40520, 7777, 0, 912); // a gap, then 9.12 kW
		registers(registers, 40533, 7777, 7777, 0x8000, 0); // a gap, then true and false
		registers(registers, 40541, 7777, 7777, 7777); // a gap
		registers(registers, 40546, 0, 1, 0, 1); // 2^32 + 1 hundredths of a kWh
		registers(registers, 40556, 7777, 7777, 7777, 7777); // a gap
		registers(registers, 40564, 0, 74); // 7.4 h
		DeviceStandIn device = new DeviceStandIn(port, 1, registers);
		try {
			VellarelComponent logger = run(properties("Huawei.smartLogger", port), 2);
			assertEquals(12, value(logger, HuaweiSmartLogger.ChannelId.DC_INPUT_CURRENT));
			assertEquals(9, value(logger, HuaweiSmartLogger.ChannelId.INPUT_POWER));
			assertEquals(true, value(logger, HuaweiSmartLogger.ChannelId.ARRAY_IN_OPERATION));
			assertEquals(false, value(logger, HuaweiSmartLogger.ChannelId.ARRAY_SHUT_DOWN));
			assertEquals(42949672.97, value(logger, HuaweiSmartLogger.ChannelId.ACCUMULATED_ENERGY_YIELD));
			assertEquals(7, value(logger, HuaweiSmartLogger.ChannelId.POWER_GENERATION_HOURS_TODAY));
			// The debug log shows the PV power in whole kilowatts, 8450 W rounded to 8.
			assertEquals("PV:8 kW", logger.debugLog());
		} finally {
			// Closed even when an assertion fails, so the port does not stay bound.
			device.close();
		}
	}
}
