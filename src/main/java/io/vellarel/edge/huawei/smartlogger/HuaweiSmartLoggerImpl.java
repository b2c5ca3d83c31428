/*
 * Reads live measurements and status flags from a Modbus device and exposes them as component
 * channels. The device's holding registers 40500 through 40565 are polled as one low-priority
 * read, and each register is scaled or turned into a boolean before it lands in its channel. The
 * OSGi runtime first injects the Modbus bridge through setModbus, then calls activate. Activate
 * stores the configuration and passes the id, alias, enabled flag and unit id to the base class,
 * which drives polling through the protocol built in defineModbusProtocol. debugLog reports the PV
 * power channel.
 */
package io.vellarel.edge.huawei.smartlogger;

import io.vellarel.common.exceptions.VellarelException;
import io.vellarel.common.referencetarget.GenerateTargetsFromReferences;
import io.vellarel.edge.bridge.modbus.api.AbstractVellarelModbusComponent;
import io.vellarel.edge.bridge.modbus.api.BridgeModbus;
import io.vellarel.edge.bridge.modbus.api.ElementToChannelConverter;
import io.vellarel.edge.bridge.modbus.api.ModbusComponent;
import io.vellarel.edge.bridge.modbus.api.ModbusProtocol;
import io.vellarel.edge.bridge.modbus.api.element.DummyRegisterElement;
import io.vellarel.edge.bridge.modbus.api.element.SignedDoublewordElement;
import io.vellarel.edge.bridge.modbus.api.element.SignedWordElement;
import io.vellarel.edge.bridge.modbus.api.element.UnsignedDoublewordElement;
import io.vellarel.edge.bridge.modbus.api.element.UnsignedQuadruplewordElement;
import io.vellarel.edge.bridge.modbus.api.element.UnsignedWordElement;
import io.vellarel.edge.bridge.modbus.api.task.FC3ReadRegistersTask;
import io.vellarel.edge.common.component.VellarelComponent;
import io.vellarel.edge.common.taskmanager.Priority;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ConfigurationPolicy;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;
import org.osgi.service.metatype.annotations.Designate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as a factory component that is created only when a configuration exists, once per
 * configuration, and started immediately rather than on first use.
 */
@Designate(ocd = Config.class, factory = true)
@Component(name = "Huawei.smartLogger", immediate = true, //
		configurationPolicy = ConfigurationPolicy.REQUIRE)
@GenerateTargetsFromReferences("Modbus")
public class HuaweiSmartLoggerImpl extends AbstractVellarelModbusComponent//
		implements HuaweiSmartLogger, ModbusComponent, VellarelComponent {

	/**
	 * Maps a status word to a boolean: any nonzero number, such as 2, gives true, and 0 gives
	 * false. A non-number value yields null, which leaves the channel undefined. Writing reverses
	 * this, so true becomes 1 and false becomes 0.
	 */
	private static final ElementToChannelConverter WORD_TO_BOOLEAN = new ElementToChannelConverter(
			value -> {
				if (value instanceof Number) {
					return ((Number) value).intValue() != 0;
				}
				return null;
			}, value -> {
				if (value instanceof Boolean) {
					return (Boolean) value ? 1 : 0;
				}
				return null;
			});

	/**
	 * Scaling for the 64-bit registers, which are divided by 100 as a double: a raw 123456 reads
	 * as 1234.56. Writing multiplies by 100 and rounds to a long, so 1234.56 goes back to 123456.
	 * A non-number gives null in both directions.
	 */
	private static final ElementToChannelConverter LONG_SCALE_FACTOR_MINUS_2 = new ElementToChannelConverter(
			value -> {
				if (value instanceof Number) {
					return ((Number) value).doubleValue() / 100.0;
				}
				return null;
			}, value -> {
				if (value instanceof Number) {
					return Math.round(((Number) value).doubleValue() * 100.0);
				}
				return null;
			});

	private final Logger log = LoggerFactory.getLogger(HuaweiSmartLoggerImpl.class);

	/**
	 * Holds the configuration passed to activate; it is null until activation runs.
	 */
	private Config config;

	@Override
	@Reference(policy = ReferencePolicy.STATIC, policyOption = ReferencePolicyOption.GREEDY, cardinality = ReferenceCardinality.MANDATORY, target = "(&(id=${config.modbus_id})(enabled=true))")
	protected void setModbus(BridgeModbus modbus) {
		super.setModbus(modbus);
	}

	public HuaweiSmartLoggerImpl() {
		// Declares the three channel-id sets this component owns. Every channel mapped in
		// defineModbusProtocol has to come from one of them.
		super(//
				VellarelComponent.ChannelId.values(), //
				ModbusComponent.ChannelId.values(), //
				HuaweiSmartLogger.ChannelId.values() //
		);
	}

	@Activate
	private void activate(ComponentContext context, Config config) throws VellarelException {
		// Stored before the base activation so getConfig already returns this configuration while
		// the base class starts up.
		this.setConfig(config);

		// The configured modbusUnitId becomes the unit id used for every request this component
		// sends on the bridge.
		super.activate(context, config.id(), config.alias(), config.enabled(), config.modbusUnitId());
	}

	@Override
	@Deactivate
	protected void deactivate() {
		super.deactivate();
	}

	/**
	 * The single FC3 task reads one contiguous block, so every address from 40500 to the end has
	 * to be covered either by a mapped element or by a DummyRegisterElement filling a gap.
	 */
	@Override
	protected ModbusProtocol defineModbusProtocol() {
		// Word elements take one register, doublewords two and quadruplewords four, so each start
		// address is the previous start plus that width. For example, 40501 and 40503 are
		// consecutive doublewords, and the quadruplewords run 40546 to 40549 and 40550 to 40553.
		// Gaps are skipped explicitly: the doubleword at 40518 ends at 40519, so 40520 is a dummy,
		// and the same applies to 40533 to 40534, 40541 to 40543 and 40556 to 40559. The block
		// ends at 40565, the second register of the doubleword at 40564. Moving or resizing any
		// element shifts every address after it.
		return new ModbusProtocol(this, //
				new FC3ReadRegistersTask(40500, Priority.LOW, //
				m(HuaweiSmartLogger.ChannelId.DC_INPUT_CURRENT, new SignedWordElement(40500),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.PV_POWER_GENERATION, new UnsignedDoublewordElement(40501),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				m(HuaweiSmartLogger.ChannelId.LOAD_POWER, new UnsignedDoublewordElement(40503),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				m(HuaweiSmartLogger.ChannelId.GRID_CONNECTED_ACTIVE_POWER, new SignedDoublewordElement(40505),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				m(HuaweiSmartLogger.ChannelId.ESS_CHARGE_DISCHARGE_POWER, new SignedDoublewordElement(40507),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				m(HuaweiSmartLogger.ChannelId.CURRENT_DAY_POWER_CONSUMPTION, new UnsignedDoublewordElement(40509),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_2), //
				m(HuaweiSmartLogger.ChannelId.ELECTRICITY_SALES_DAY, new UnsignedDoublewordElement(40511),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_2), //
				m(HuaweiSmartLogger.ChannelId.ELECTRICITY_PURCHASE_DAY, new UnsignedDoublewordElement(40513),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_2), //
				m(HuaweiSmartLogger.ChannelId.SOC, new UnsignedWordElement(40515),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.SOH, new UnsignedWordElement(40516),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.SOE, new UnsignedWordElement(40517),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.RATED_ESS_CAPACITY_AH, new UnsignedDoublewordElement(40518),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				new DummyRegisterElement(40520, 40520), //
				m(HuaweiSmartLogger.ChannelId.INPUT_POWER, new UnsignedDoublewordElement(40521),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_2), //
				m(HuaweiSmartLogger.ChannelId.CO2_REDUCED, new UnsignedDoublewordElement(40523),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.ACTIVE_POWER_TOTAL, new SignedDoublewordElement(40525),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				m(HuaweiSmartLogger.ChannelId.ARRAY_ACTUAL_SOC, new UnsignedWordElement(40527),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.STEADY_STATE_RECHARGEABLE_CAPACITY, new UnsignedDoublewordElement(40528),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				m(HuaweiSmartLogger.ChannelId.STEADY_STATE_DISCHARGEABLE_CAPACITY,
						new UnsignedDoublewordElement(40530), //
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				m(HuaweiSmartLogger.ChannelId.POWER_FACTOR, new SignedWordElement(40532),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_3), //
				new DummyRegisterElement(40533, 40534), //
				m(HuaweiSmartLogger.ChannelId.ARRAY_IN_OPERATION, new UnsignedWordElement(40535), WORD_TO_BOOLEAN), //
				m(HuaweiSmartLogger.ChannelId.ARRAY_SHUT_DOWN, new UnsignedWordElement(40536), WORD_TO_BOOLEAN), //
				m(HuaweiSmartLogger.ChannelId.PV_INVERTER_IN_OPERATION, new UnsignedWordElement(40537), WORD_TO_BOOLEAN), //
				m(HuaweiSmartLogger.ChannelId.PV_INVERTER_SHUT_DOWN, new UnsignedWordElement(40538), WORD_TO_BOOLEAN), //
				m(HuaweiSmartLogger.ChannelId.ESS_PCS_IN_OPERATION, new UnsignedWordElement(40539), WORD_TO_BOOLEAN), //
				m(HuaweiSmartLogger.ChannelId.ESS_PCS_SHUT_DOWN, new UnsignedWordElement(40540), WORD_TO_BOOLEAN), //
				new DummyRegisterElement(40541, 40543), //
				m(HuaweiSmartLogger.ChannelId.REACTIVE_POWER_TOTAL, new SignedDoublewordElement(40544),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_2), //
				m(HuaweiSmartLogger.ChannelId.ACCUMULATED_ENERGY_YIELD, new UnsignedQuadruplewordElement(40546),
						LONG_SCALE_FACTOR_MINUS_2), //
				m(HuaweiSmartLogger.ChannelId.CO2_REDUCED_TOTAL, new UnsignedQuadruplewordElement(40550),
						LONG_SCALE_FACTOR_MINUS_2), //
				m(HuaweiSmartLogger.ChannelId.DC_INPUT_CURRENT_2, new SignedDoublewordElement(40554),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				new DummyRegisterElement(40556, 40559), //
				m(HuaweiSmartLogger.ChannelId.TOTAL_ENERGY_YIELD, new UnsignedDoublewordElement(40560),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.ENERGY_YIELD_TODAY, new UnsignedDoublewordElement(40562),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1), //
				m(HuaweiSmartLogger.ChannelId.POWER_GENERATION_HOURS_TODAY, new UnsignedDoublewordElement(40564),
						ElementToChannelConverter.SCALE_FACTOR_MINUS_1) //
				));
	}

	@Override
	public String debugLog() {
		// Formats the current PV power channel value with a kW suffix for the periodic debug
		// output.
		return "PV:" + this.channel(HuaweiSmartLogger.ChannelId.PV_POWER_GENERATION).value().asString() + " kW";
	}

	public Logger getLog() {
		return this.log;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

}
