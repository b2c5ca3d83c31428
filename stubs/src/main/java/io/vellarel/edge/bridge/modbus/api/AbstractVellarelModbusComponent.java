// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api;

import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;

import io.vellarel.edge.bridge.modbus.api.element.ModbusElement;
import io.vellarel.edge.common.component.AbstractVellarelComponent;

/**
 * A component that registers its Modbus protocol with the bridge it is handed.
 */
public abstract class AbstractVellarelModbusComponent extends AbstractVellarelComponent implements ModbusComponent {

	private BridgeModbus modbus;
	private ModbusProtocol modbusProtocol;

	protected AbstractVellarelModbusComponent(io.vellarel.edge.common.channel.ChannelId[]... channelIds) {
		super(channelIds);
	}

	protected void setModbus(BridgeModbus modbus) {
		this.modbus = modbus;
	}

	/**
	 * Registers the protocol of defineModbusProtocol() under the component id, for the given unit
	 * id.
	 */
	protected void activate(ComponentContext context, String id, String alias, boolean enabled, int unitId) {
		super.activate(context, id, alias, enabled);
		this.modbusProtocol = this.defineModbusProtocol();
		this.modbus.addProtocol(id, unitId, this.modbusProtocol);
	}

	protected void deactivate() {
		this.modbus.removeProtocol(this.id());
	}

	protected abstract ModbusProtocol defineModbusProtocol();

	protected ModbusProtocol getModbusProtocol() {
		return this.modbusProtocol;
	}

	/**
	 * Maps the element to the channel, one to one.
	 */
	protected ModbusElement m(io.vellarel.edge.common.channel.ChannelId channelId, ModbusElement element) {
		return this.m(channelId, element, ElementToChannelConverter.DIRECT_1_TO_1);
	}

	/**
	 * Maps the element to the channel through the converter.
	 */
	protected ModbusElement m(io.vellarel.edge.common.channel.ChannelId channelId, ModbusElement element,
			ElementToChannelConverter converter) {
		element.mapTo(this.channel(channelId), converter);
		return element;
	}

	public abstract Logger getLog();
}
