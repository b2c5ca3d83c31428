// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api;

/**
 * A Modbus bridge runs the tasks of the protocols registered with it.
 */
public interface BridgeModbus {

	void addProtocol(String sourceId, int unitId, ModbusProtocol protocol);

	void removeProtocol(String sourceId);
}
