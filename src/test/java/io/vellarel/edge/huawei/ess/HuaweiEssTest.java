/*
 * Tests the storage unit's channel interfaces with no device: a local component carries the
 * HuaweiEss and CapacityControlRegisters channels, values are queued on the target channels, and
 * one switch of the process image makes them visible. It also pins the codes of the forcible
 * charge/discharge option.
 */
package io.vellarel.edge.huawei.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import io.vellarel.edge.common.channel.Channel;
import io.vellarel.edge.common.channel.IntegerReadChannel;
import io.vellarel.edge.common.channel.IntegerWriteChannel;
import io.vellarel.edge.common.component.AbstractVellarelComponent;
import io.vellarel.edge.common.component.VellarelComponent;
import io.vellarel.edge.huawei.ess.HuaweiEss.StorageForcibleChargeDischarge;

public class HuaweiEssTest {

	/**
	 * The caller's part: a component that has the storage unit's channels.
	 */
	private static class StorageUnit extends AbstractVellarelComponent implements HuaweiEss, CapacityControlRegisters {

		/**
		 * Hands the constructor the channel ids of all three interfaces, so the getters used below
		 * have channels to return.
		 */
		StorageUnit() {
			super(VellarelComponent.ChannelId.values(), HuaweiEss.ChannelId.values(),
					CapacityControlRegisters.ChannelId.values());
		}
	}

	@Test
	public void aQueuedTargetShowsAsItsNextValueAndLeavesItsReadback() throws Exception {
		StorageUnit unit = new StorageUnit();
		// A LinkedHashMap keeps insertion order, so the second loop meets the targets in the order
		// the first loop numbered them: 1 for the first, 5 for the last.
		Map<IntegerWriteChannel, IntegerReadChannel> targets = new LinkedHashMap<>();
		targets.put(unit.getStorageForcibleChargeDischargeWriteTargetChannel(),
				unit.getStorageForcibleChargeDischargeWriteReadbackChannel());
		targets.put(unit.getStorageForcibleChargePowerTargetChannel(), unit.getStorageForcibleChargePowerActualChannel());
		targets.put(unit.getStorageForcibleDischargePowerTargetChannel(),
				unit.getStorageForcibleDischargePowerReadbackChannel());
		targets.put(unit.getStorageForcedChargingAndDischargingPeriodTargetChannel(),
				unit.getStorageForcedChargingAndDischargingPeriodActualChannel());
		targets.put(unit.getStorageForcibleChargingDischargingSettingModeTargetChannel(),
				unit.getStorageForcibleChargingDischargingSettingModeActualChannel());
		int value = 1;
		for (IntegerWriteChannel target : targets.keySet()) {
			// Only queues the value; no bridge runs here, so nothing is written to a device.
			target.setNextWriteValue(value++);
		}
		// The assertions below read values only after this switch, which turns each queued write
		// into its target's value.
		unit.channels().forEach(Channel::nextProcessImage);

		value = 1;
		for (Map.Entry<IntegerWriteChannel, IntegerReadChannel> pair : targets.entrySet()) {
			assertEquals(Integer.valueOf(value++), pair.getKey().value().get());
			// A queued target leaves its paired read channel empty.
			assertNull(pair.getValue().value().get());
		}
		// These channels are only checked to exist, not for a value.
		assertNotNull(unit.getStorageRemainingChargeDischargeChannel());
		assertNotNull(unit.getStorageChargeAndDischargePowerChannel());
		assertNotNull(unit.channel(CapacityControlRegisters.ChannelId.STORAGE_CAPACITY_CONTROL_PERIODS));
	}

	@Test
	public void forcibleChargeDischargeKeepsItsCodesAndStopsWhenUnknown() {
		assertEquals(0, StorageForcibleChargeDischarge.STOP.getValue());
		assertEquals(1, StorageForcibleChargeDischarge.CHARGE.getValue());
		assertEquals(2, StorageForcibleChargeDischarge.DISCHARGE.getValue());
		// getUndefined is asked of DISCHARGE yet gives STOP, so an unknown code maps to stopping
		// rather than to either direction.
		assertEquals(StorageForcibleChargeDischarge.STOP, StorageForcibleChargeDischarge.DISCHARGE.getUndefined());
	}
}
