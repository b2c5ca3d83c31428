// Stand-in for the Vellarel Edge framework's Modbus TCP bridge, on j2mod's master, written from this
// bundle's calls.
package io.vellarel.edge.bridge.modbus.tcp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;

import io.vellarel.edge.bridge.modbus.api.BridgeModbus;
import io.vellarel.edge.bridge.modbus.api.ModbusComponent;
import io.vellarel.edge.bridge.modbus.api.ModbusProtocol;
import io.vellarel.edge.bridge.modbus.api.element.ModbusElement;
import io.vellarel.edge.bridge.modbus.api.task.AbstractTask;
import io.vellarel.edge.bridge.modbus.api.task.FC16WriteRegistersTask;
import io.vellarel.edge.bridge.modbus.api.task.FC3ReadRegistersTask;

/**
 * Runs the tasks of every registered protocol against one Modbus TCP device. A failed request
 * sets the component's MODBUS_COMMUNICATION_FAILED channel and is logged.
 */
public class BridgeModbusTcp implements BridgeModbus {

	private final Logger log = LoggerFactory.getLogger(BridgeModbusTcp.class);
	private final Map<String, ModbusProtocol> protocols = new LinkedHashMap<>();
	private final Map<String, Integer> unitIds = new HashMap<>();
	private final ModbusTCPMaster master;

	public BridgeModbusTcp(String ip, int port) {
		this.master = new ModbusTCPMaster(ip, port);
	}

	@Override
	public void addProtocol(String sourceId, int unitId, ModbusProtocol protocol) {
		this.protocols.put(sourceId, protocol);
		this.unitIds.put(sourceId, unitId);
	}

	@Override
	public void removeProtocol(String sourceId) {
		this.protocols.remove(sourceId);
		this.unitIds.remove(sourceId);
	}

	/**
	 * Runs every read task, and every pending one-shot read.
	 */
	public void executeReads() {
		this.execute(true);
	}

	/**
	 * Sends the queued values of every write task.
	 */
	public void executeWrites() {
		this.execute(false);
	}

	private void execute(boolean reads) {
		this.protocols.forEach((sourceId, protocol) -> {
			boolean failed = false;
			try {
				if (!this.master.isConnected()) {
					this.master.connect();
				}
				int unitId = this.unitIds.get(sourceId);
				for (AbstractTask task : protocol.getTasks()) {
					if (reads && task instanceof FC3ReadRegistersTask) {
						this.read(unitId, task);
					} else if (!reads && task instanceof FC16WriteRegistersTask) {
						this.write(unitId, task);
					}
				}
				if (reads) {
					this.readOnce(unitId, protocol);
				}
			} catch (Exception e) {
				failed = true;
				this.log.warn("Modbus communication of [" + sourceId + "] failed: " + e.getMessage());
				this.master.disconnect();
			}
			protocol.getComponent().channel(ModbusComponent.ChannelId.MODBUS_COMMUNICATION_FAILED).setNextValue(failed);
		});
	}

	private int[] read(int unitId, int address, int count) throws ModbusException {
		return Arrays.stream(this.master.readMultipleRegisters(unitId, address, count)).mapToInt(Register::getValue)
				.toArray();
	}

	/**
	 * Completes each pending one-shot read whose retry function does not ask for another read.
	 */
	private void readOnce(int unitId, ModbusProtocol protocol) throws ModbusException {
		for (ModbusProtocol.ReadOnce readOnce : protocol.getReadsOnce()) {
			ModbusElement element = readOnce.element();
			Object value = element.decode(this.read(unitId, element.getStartAddress(), element.getLength()));
			if (!readOnce.retry().test(value)) {
				protocol.getReadsOnce().remove(readOnce);
				readOnce.future().complete(value);
			}
		}
	}

	private void read(int unitId, AbstractTask task) throws ModbusException {
		ModbusElement[] elements = task.getElements();
		int[] registers = this.read(unitId, task.getStartAddress(),
				Arrays.stream(elements).mapToInt(ModbusElement::getLength).sum());
		int offset = 0;
		for (ModbusElement element : elements) {
			element.setNextValue(Arrays.copyOfRange(registers, offset, offset += element.getLength()));
		}
	}

	/**
	 * Elements with a queued value that lie side by side go in one request.
	 */
	private void write(int unitId, AbstractTask task) throws ModbusException {
		int address = task.getStartAddress();
		List<Register> run = new ArrayList<>();
		for (ModbusElement element : task.getElements()) {
			int[] values = element.takeNextWriteRegisters();
			if (values == null) {
				this.write(unitId, address - run.size(), run);
			} else {
				Arrays.stream(values).forEach(value -> run.add(new SimpleRegister(value)));
			}
			address += element.getLength();
		}
		this.write(unitId, address - run.size(), run);
	}

	private void write(int unitId, int address, List<Register> run) throws ModbusException {
		if (!run.isEmpty()) {
			this.master.writeMultipleRegisters(unitId, address, run.toArray(Register[]::new));
			run.clear();
		}
	}
}
