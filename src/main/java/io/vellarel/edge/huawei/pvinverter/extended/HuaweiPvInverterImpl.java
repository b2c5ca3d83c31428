/*
 * Reads a PV inverter over Modbus and exposes it as a managed PV inverter and an electricity
 * meter. It is a declarative-services component bound to one Modbus bridge. It declares two FC3
 * read blocks that map device registers into channels. Unless the configuration is read-only, it
 * also declares one FC16 write block for the active-power control mode and the power limit.
 * Activation stores the config, starts the Modbus component, registers the phase-derived meter
 * values, queues the control-mode write and starts a one-off read of the model name. The config
 * field is shared state: defineModbusProtocol and debugLog both read its readOnly flag, so it must
 * be set before either runs.
 */
package io.vellarel.edge.huawei.pvinverter.extended;

import io.vellarel.common.exceptions.VellarelError;
import io.vellarel.common.exceptions.VellarelException;
import io.vellarel.common.referencetarget.GenerateTargetsFromReferences;
import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.bridge.modbus.api.AbstractVellarelModbusComponent;
import io.vellarel.edge.bridge.modbus.api.BridgeModbus;
import io.vellarel.edge.bridge.modbus.api.ElementToChannelConverter;
import io.vellarel.edge.bridge.modbus.api.ModbusComponent;
import io.vellarel.edge.bridge.modbus.api.ModbusProtocol;
import io.vellarel.edge.bridge.modbus.api.ModbusUtils;
import io.vellarel.edge.bridge.modbus.api.element.DummyRegisterElement;
import io.vellarel.edge.bridge.modbus.api.element.SignedDoublewordElement;
import io.vellarel.edge.bridge.modbus.api.element.SignedWordElement;
import io.vellarel.edge.bridge.modbus.api.element.StringWordElement;
import io.vellarel.edge.bridge.modbus.api.element.UnsignedDoublewordElement;
import io.vellarel.edge.bridge.modbus.api.element.UnsignedWordElement;
import io.vellarel.edge.bridge.modbus.api.task.FC16WriteRegistersTask;
import io.vellarel.edge.bridge.modbus.api.task.FC3ReadRegistersTask;
import io.vellarel.edge.common.component.ComponentManager;
import io.vellarel.edge.common.component.VellarelComponent;
import io.vellarel.edge.common.event.EdgeEventConstants;
import io.vellarel.edge.common.taskmanager.Priority;
import io.vellarel.edge.common.type.TypeUtils;
import io.vellarel.edge.ess.power.api.Power;
import io.vellarel.edge.huawei.enums.ActivePowerControlMode;
import io.vellarel.edge.huawei.enums.EnergyStorageUnitDeviceStatus;
import io.vellarel.edge.meter.api.ElectricityMeter;
import io.vellarel.edge.pvinverter.api.ManagedSymmetricPvInverter;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ConfigurationPolicy;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;
import org.osgi.service.event.propertytypes.EventTopics;
import org.osgi.service.metatype.annotations.Designate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Config is a factory configuration and the policy is REQUIRE, so one instance exists per supplied
 * configuration and none without one. Immediate activation starts an instance as soon as its
 * mandatory references are satisfied.
 */
@Designate(ocd = Config.class, factory = true)
@Component(//
        name = "Huawei.pvInverter", //
        immediate = true, //
        configurationPolicy = ConfigurationPolicy.REQUIRE //
)

@GenerateTargetsFromReferences("Modbus")
@EventTopics({ //
        // Declares the two cycle phases whose events this component subscribes to: after the
        // process image is built and before the controllers run.
        EdgeEventConstants.TOPIC_CYCLE_AFTER_PROCESS_IMAGE, //
        EdgeEventConstants.TOPIC_CYCLE_BEFORE_CONTROLLERS //
})
public class HuaweiPvInverterImpl extends AbstractVellarelModbusComponent implements HuaweiPvInverterExtended,
        ManagedSymmetricPvInverter, ElectricityMeter, ModbusComponent, VellarelComponent {

    // Per-instance logger; getLog returns it and activate uses it to report a failed control-mode
    // write.
    private final Logger log = LoggerFactory.getLogger(HuaweiPvInverterImpl.class);
    /**
     * Special converter for -2 scale factor where we DON'T want to round to integer
     * at 0.01 precision.
     */
    private static final ElementToChannelConverter SCALE_FACTOR_MINUS_2_NO_ROUND = new ElementToChannelConverter(
            //
            // element -> channel
            value -> {
                // Read direction: any Number is divided by 100 and kept as a double, so a raw
                // current of 523 becomes 5.23 instead of an integer. Non-numbers, including null,
                // give null.
                if (value instanceof Number number) {
                    return number.doubleValue() / 100.0;
                }
                return null;
            },
            // channel -> element
            value -> {
                // Write direction reverses the scale and rounds to a whole raw unit, returned as a
                // long. For example, 5.23 becomes 523, and 5.236 becomes 523.6, which rounds to
                // 524.
                if (value instanceof Number number) {
                    return Math.round(number.doubleValue() * 100.0);
                }
                return null;
            });

    @Reference
    private ComponentManager componentManager;

    @Reference
    private Power power;

    // Binds exactly one bridge whose id equals the configured modbus_id and which is enabled. The
    // static, greedy policy means a replacement or better-matching bridge causes the component to
    // be deactivated and activated again, not swapped while running. The override exists only to
    // carry this annotation; the binding itself is done by the base class.
    @Reference(policy = ReferencePolicy.STATIC, policyOption = ReferencePolicyOption.GREEDY, cardinality = ReferenceCardinality.MANDATORY, target = "(&(id=${config.modbus_id})(enabled=true))")
    @Override
    protected void setModbus(BridgeModbus modbus) {
        super.setModbus(modbus);
    }

    // Null until activate stores it. getConfig, defineModbusProtocol and debugLog dereference it
    // without a null check.
    private Config config = null;

    public HuaweiPvInverterImpl() {
        // Registers the channel sets of every implemented interface with the base class. This is
        // what makes every ChannelId used by m(...) and channel(...) below exist on this
        // component.
        super(//
                VellarelComponent.ChannelId.values(), //
                ModbusComponent.ChannelId.values(), //
                ManagedSymmetricPvInverter.ChannelId.values(), //
                ElectricityMeter.ChannelId.values(), //
                HuaweiPvInverterExtended.ChannelId.values() //
        );
    }

    @Activate
    private void activate(ComponentContext context, Config config) throws VellarelException {
        // Must come before super.activate. The config has to be in place before anything reached
        // from activation reads getConfig().readOnly() in defineModbusProtocol.
        this.setConfig(config);
        // The configured unit id addresses this particular inverter on the shared bridge.
        super.activate(context, config.id(), config.alias(), config.enabled(), config.modbusUnitId());
        // Derives the total current and the average voltage from the L1 to L3 channels filled by
        // the 32000 read block, so neither total needs a register of its own.
        ElectricityMeter.calculateSumCurrentFromPhases(this);
        ElectricityMeter.calculateAverageVoltageFromPhases(this);

        // Setting the active power control register so that the inverter can be
        // controlled
        try {
            // Only queues a value. It reaches the device through the FC16 task at 47415, which
            // exists only when readOnly is false, so in read-only mode this mode is never written.
            this.getActivePowerControlModeChannel()
                    .setNextWriteValue(ActivePowerControlMode.POWER_LIMITED_GRID_CONNECTION_WATT);
        } catch (VellarelError.VellarelNamedException e) {
            // A failure to queue is only logged and activation goes on. Reading still works even
            // if the inverter cannot be controlled.
            this.log.error(e.getMessage());
        }

        // If modbus interface is working then updating the model name of this
        // solar-inverter to the available channel
        this.updateModelName();

    }

    // Adds nothing beyond the base-class shutdown; it is here to carry the Deactivate annotation.
    @Deactivate
    @Override
    protected void deactivate() {
        super.deactivate();
    }

    // Builds the full register map once: two LOW-priority read blocks, plus an optional write
    // block whose presence depends on config.readOnly(). Each m(...) ties a channel to an element
    // at a register address, optionally through a converter that scales or translates the raw
    // value in both directions.
    @Override
    protected ModbusProtocol defineModbusProtocol() {
        // Each FC3 block is read as one contiguous range, so gaps are filled with
        // DummyRegisterElement. Strings take their word count in registers: the model name uses
        // 30000 to 30014, the serial number 30015 to 30024 and PN 30025 to 30034, with a dummy
        // from 30035 to 30069. Doublewords take two registers each, so RATED_POWER at 30073 ends
        // at 30074. In the 32000 block, 24 voltage/current pairs run from 32016 to 32063: voltages
        // use SCALE_FACTOR_MINUS_1 and currents use the local two-decimal converter.
        ModbusProtocol modbusProtocol = new ModbusProtocol(this,

                // Read device information
                new FC3ReadRegistersTask(30000, Priority.LOW,
                        m(HuaweiPvInverterExtended.ChannelId.MODEL_NAME, new StringWordElement(30000, 15)),
                        m(HuaweiPvInverterExtended.ChannelId.SERIAL_NUMBER, new StringWordElement(30015, 10)),
                        m(HuaweiPvInverterExtended.ChannelId.PN, new StringWordElement(30025, 10)),
                        new DummyRegisterElement(30035, 30069), //
                        m(HuaweiPvInverterExtended.ChannelId.MODEL_ID, new UnsignedWordElement(30070)),
                        m(HuaweiPvInverterExtended.ChannelId.NB_PV_STRINGS, new UnsignedWordElement(30071)),
                        m(HuaweiPvInverterExtended.ChannelId.NB_MPP_TRACKS, new UnsignedWordElement(30072)),
                        m(HuaweiPvInverterExtended.ChannelId.RATED_POWER, new UnsignedDoublewordElement(30073)),
                        m(HuaweiPvInverterExtended.ChannelId.P_MAX, new UnsignedDoublewordElement(30075)),
                        m(ManagedSymmetricPvInverter.ChannelId.MAX_APPARENT_POWER,
                                new UnsignedDoublewordElement(30077)),
                        m(HuaweiPvInverterExtended.ChannelId.Q_MAX_OUT, new UnsignedDoublewordElement(30079)),
                        m(HuaweiPvInverterExtended.ChannelId.Q_MAX_IN, new UnsignedDoublewordElement(30081))), //

                // Read inverter status
                new FC3ReadRegistersTask(32000, Priority.LOW,
                        m(HuaweiPvInverterExtended.ChannelId.STATE_1, new UnsignedDoublewordElement(32000)),
                        m(HuaweiPvInverterExtended.ChannelId.STATE_2, new UnsignedWordElement(32002)),
                        m(HuaweiPvInverterExtended.ChannelId.STATE_3, new UnsignedWordElement(32003)), //
                        new DummyRegisterElement(32004, 32007), //
                        m(HuaweiPvInverterExtended.ChannelId.ALARM_1, new UnsignedWordElement(32008)),
                        m(HuaweiPvInverterExtended.ChannelId.ALARM_2, new UnsignedWordElement(32009)),
                        m(HuaweiPvInverterExtended.ChannelId.ALARM_3, new UnsignedWordElement(32010)), //
                        new DummyRegisterElement(32011, 32015), //
                        m(HuaweiPvInverterExtended.ChannelId.PV_01_VOLTAGE, new SignedWordElement(32016),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_01_CURRENT, new SignedWordElement(32017),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_02_VOLTAGE, new SignedWordElement(32018),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_02_CURRENT, new SignedWordElement(32019),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_03_VOLTAGE, new SignedWordElement(32020),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_03_CURRENT, new SignedWordElement(32021),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_04_VOLTAGE, new SignedWordElement(32022),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_04_CURRENT, new SignedWordElement(32023),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_05_VOLTAGE, new SignedWordElement(32024),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_05_CURRENT, new SignedWordElement(32025),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_06_VOLTAGE, new SignedWordElement(32026),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_06_CURRENT, new SignedWordElement(32027),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_07_VOLTAGE, new SignedWordElement(32028),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_07_CURRENT, new SignedWordElement(32029),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_08_VOLTAGE, new SignedWordElement(32030),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_08_CURRENT, new SignedWordElement(32031),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_09_VOLTAGE, new SignedWordElement(32032),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_09_CURRENT, new SignedWordElement(32033),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_10_VOLTAGE, new SignedWordElement(32034),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_10_CURRENT, new SignedWordElement(32035),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_11_VOLTAGE, new SignedWordElement(32036),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_11_CURRENT, new SignedWordElement(32037),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_12_VOLTAGE, new SignedWordElement(32038),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_12_CURRENT, new SignedWordElement(32039),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_13_VOLTAGE, new SignedWordElement(32040),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_13_CURRENT, new SignedWordElement(32041),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_14_VOLTAGE, new SignedWordElement(32042),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_14_CURRENT, new SignedWordElement(32043),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_15_VOLTAGE, new SignedWordElement(32044),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_15_CURRENT, new SignedWordElement(32045),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_16_VOLTAGE, new SignedWordElement(32046),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_16_CURRENT, new SignedWordElement(32047),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_17_VOLTAGE, new SignedWordElement(32048),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_17_CURRENT, new SignedWordElement(32049),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_18_VOLTAGE, new SignedWordElement(32050),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_18_CURRENT, new SignedWordElement(32051),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_19_VOLTAGE, new SignedWordElement(32052),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_19_CURRENT, new SignedWordElement(32053),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_20_VOLTAGE, new SignedWordElement(32054),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_20_CURRENT, new SignedWordElement(32055),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_21_VOLTAGE, new SignedWordElement(32056),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_21_CURRENT, new SignedWordElement(32057),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_22_VOLTAGE, new SignedWordElement(32058),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_22_CURRENT, new SignedWordElement(32059),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_23_VOLTAGE, new SignedWordElement(32060),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_23_CURRENT, new SignedWordElement(32061),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.PV_24_VOLTAGE, new SignedWordElement(32062),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.PV_24_CURRENT, new SignedWordElement(32063),
                                SCALE_FACTOR_MINUS_2_NO_ROUND),
                        m(HuaweiPvInverterExtended.ChannelId.INPUT_POWER, new UnsignedDoublewordElement(32064)),
                        m(HuaweiPvInverterExtended.ChannelId.LINE_VOLTAGE_A_B, new UnsignedWordElement(32066),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.LINE_VOLTAGE_B_C, new UnsignedWordElement(32067),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.LINE_VOLTAGE_C_A, new UnsignedWordElement(32068),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(ElectricityMeter.ChannelId.VOLTAGE_L1, new UnsignedWordElement(32069),
                                ElementToChannelConverter.SCALE_FACTOR_2),
                        m(ElectricityMeter.ChannelId.VOLTAGE_L2, new UnsignedWordElement(32070),
                                ElementToChannelConverter.SCALE_FACTOR_2),
                        m(ElectricityMeter.ChannelId.VOLTAGE_L3, new UnsignedWordElement(32071),
                                ElementToChannelConverter.SCALE_FACTOR_2),
                        m(ElectricityMeter.ChannelId.CURRENT_L1, new SignedDoublewordElement(32072),
                                ElementToChannelConverter.DIRECT_1_TO_1),
                        m(ElectricityMeter.ChannelId.CURRENT_L2, new SignedDoublewordElement(32074),
                                ElementToChannelConverter.DIRECT_1_TO_1),
                        m(ElectricityMeter.ChannelId.CURRENT_L3, new SignedDoublewordElement(32076),
                                ElementToChannelConverter.DIRECT_1_TO_1),
                        m(HuaweiPvInverterExtended.ChannelId.DAY_ACTIVE_POWER_PEAK,
                                new SignedDoublewordElement(32078), ElementToChannelConverter.DIRECT_1_TO_1),
                        // ActivePower in watts
                        m(ElectricityMeter.ChannelId.ACTIVE_POWER, new SignedDoublewordElement(32080),
                                ElementToChannelConverter.DIRECT_1_TO_1),
                        // ReactivePower in watts
                        m(ElectricityMeter.ChannelId.REACTIVE_POWER, new SignedDoublewordElement(32082),
                                ElementToChannelConverter.DIRECT_1_TO_1),
                        m(HuaweiPvInverterExtended.ChannelId.POWER_FACTOR, new SignedWordElement(32084),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_3),
                        // setting frequency
                        m(ElectricityMeter.ChannelId.FREQUENCY, new UnsignedWordElement(32085),
                                ElementToChannelConverter.SCALE_FACTOR_1),
                        m(HuaweiPvInverterExtended.ChannelId.EFFICIENCY, new UnsignedWordElement(32086),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_2),
                        m(HuaweiPvInverterExtended.ChannelId.INTERNAL_TEMPERATURE, new SignedWordElement(32087),
                                ElementToChannelConverter.SCALE_FACTOR_MINUS_1),
                        m(HuaweiPvInverterExtended.ChannelId.INSULATION_RESISTANCE,
                                new UnsignedWordElement(32088), ElementToChannelConverter.DIRECT_1_TO_1),
                        m(HuaweiPvInverterExtended.ChannelId.DEVICE_STATUS, new UnsignedWordElement(32089),
                                new ElementToChannelConverter(v -> {
                                    // Device status is turned into text. A null register stays
                                    // null, so the channel shows no value and not a bogus name.
                                    if (v == null) {
                                        return null;
                                    }
                                    // Converts the raw register value to an int so it can be
                                    // compared with each enum constant's numeric code.
                                    int value = TypeUtils.getAsType(VellarelType.INTEGER, v);
                                    // Linear search over all constants. The first one whose
                                    // getValue equals the register wins, and the channel receives
                                    // its name as a string.
                                    for (EnergyStorageUnitDeviceStatus deviceStatus : EnergyStorageUnitDeviceStatus
                                            .values()) {
                                        if (deviceStatus.getValue() == value) {
                                            return deviceStatus.name();
                                        }
                                    }
                                    // A code that matches no constant is returned unchanged. The
                                    // channel then holds the raw number instead of a name, so an
                                    // unexpected status is still visible.
                                    return v;
                                })),
                        m(HuaweiPvInverterExtended.ChannelId.FAULT_CODE, new UnsignedWordElement(32090),
                                ElementToChannelConverter.DIRECT_1_TO_1),
                        m(HuaweiPvInverterExtended.ChannelId.STARTUP_TIME, new UnsignedDoublewordElement(32091),
                                ElementToChannelConverter.DIRECT_1_TO_1),
                        m(HuaweiPvInverterExtended.ChannelId.SHUTDOWN_TIME, new UnsignedDoublewordElement(32093),
                                ElementToChannelConverter.DIRECT_1_TO_1), //
                        new DummyRegisterElement(32095, 32105), //
                        m(ElectricityMeter.ChannelId.ACTIVE_PRODUCTION_ENERGY,
                                new UnsignedDoublewordElement(32106), ElementToChannelConverter.SCALE_FACTOR_1),
                        new DummyRegisterElement(32108, 32113), //
                        m(HuaweiPvInverterExtended.ChannelId.DAILY_YIELD_ENERGY,
                                new UnsignedDoublewordElement(32114), ElementToChannelConverter.SCALE_FACTOR_1)//
                ));

        // A read-only config gets no write task at all. The control mode queued in activate and
        // any value set on ACTIVE_POWER_LIMIT are then never sent to the device.
        if (!getConfig().readOnly()) {
            // The two words are adjacent, so one FC16 request writes the unsigned mode at 47415
            // and the signed limit at 47416 together.
            modbusProtocol.addTask(//
                    new FC16WriteRegistersTask(47415,
                            m(HuaweiPvInverterExtended.ChannelId.ACTIVE_POWER_CONTROL_MODE,
                                    new UnsignedWordElement(47415)),
                            m(ManagedSymmetricPvInverter.ChannelId.ACTIVE_POWER_LIMIT, new SignedWordElement(47416))));
        }

        // The caller receives the read tasks plus the write task only when it was added above; in
        // read-only mode the protocol is read-only.
        return modbusProtocol;
    }

    // Starts a single FC3 read of the same 15-word string at 30000 that the periodic LOW-priority
    // task also reads, using ModbusUtils.retryOnNull as the retry rule. The result arrives later
    // through thenAccept, so activate returns before the name is known.
    private void updateModelName() throws VellarelException {
        ModbusUtils.readElementOnce(ModbusUtils.FunctionCode.FC3, this.getModbusProtocol(), ModbusUtils::retryOnNull,
                new StringWordElement(30000, 15)).thenAccept((value) -> {
                    // A null result means the read gave no string. The channel is then left for
                    // the periodic read of the same registers to fill.
                    if (value == null) {
                        return;
                    }
                    // Sets only the next value; it becomes the channel's current value through the
                    // component's normal cycle handling, like every other channel.
                    this.channel(HuaweiPvInverterExtended.ChannelId.MODEL_NAME).setNextValue(value);
                });
    }

    @Override
    public String debugLog() {
        // Shows the current value of the ACTIVE_POWER_LIMIT channel, which is the same channel the
        // FC16 task writes to register 47416.
        String limitDesc = "| Limited to: "
                + channel(ManagedSymmetricPvInverter.ChannelId.ACTIVE_POWER_LIMIT).value().asString();
        // In read-only mode no write task exists, so a limit value would be misleading and is
        // replaced with a fixed note.
        if (config.readOnly()) {
            limitDesc = "| Read-Only mode. No power-limitation.";
        }
        // Example result: "|P:" plus the active power text from 32080, followed by either "|
        // Limited to: " plus the limit text or the read-only note.
        return "|P:" + this.getActivePower().asString() + limitDesc;
    }

    @Override
    public Logger getLog() {
        // Returns the per-instance logger created at construction.
        return this.log;
    }
    // Returns null before activate has run; defineModbusProtocol relies on activate having set it
    // first.
    public Config getConfig() {
        return config;
    }

    // Called first in activate. Replacing the config later does not rebuild the register map: the
    // presence of the write task is fixed by whichever value defineModbusProtocol saw.
    public void setConfig(Config config) {
        this.config = config;
    }

}
