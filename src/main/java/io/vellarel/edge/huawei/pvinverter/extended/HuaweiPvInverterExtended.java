/*
 * Declares the channel catalogue for an extended Huawei PV inverter component. Each channel id
 * carries a Doc that fixes its value type, and where set, its unit and access mode. Two of these
 * Docs install callbacks that copy every value set on one channel into another channel of the same
 * component, so those pairs stay in step without the driver writing both. A default accessor hands
 * the active power control mode channel back as a writable enum channel.
 */
package io.vellarel.edge.huawei.pvinverter.extended;

import io.vellarel.common.channel.AccessMode;
import io.vellarel.common.channel.Unit;
import io.vellarel.common.types.VellarelType;
import io.vellarel.edge.common.channel.Doc;
import io.vellarel.edge.common.channel.EnumWriteChannel;
import io.vellarel.edge.common.component.VellarelComponent;
import io.vellarel.edge.huawei.enums.ActivePowerControlMode;

/**
 * Huawei PV Inverter, extended channel set.
 */

public interface HuaweiPvInverterExtended extends VellarelComponent {


    /**
     * Each constant is built from one Doc expression. That Doc is the only per-channel state the
     * enum keeps, and doc() returns it. Value types vary from constant to constant (STRING, FLOAT,
     * DOUBLE, INTEGER, LONG, enum), so code reading these channels must expect the Java type
     * declared here.
     */
    public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {
        /**
         * The identity and version channels up to REGKEY are plain strings with no unit. MODEL_ID
         * and the two string and tracker counts are declared FLOAT rather than integer.
         */
        MODEL_NAME(Doc.of(VellarelType.STRING)),
        SERIAL_NUMBER(Doc.of(VellarelType.STRING)),
        PN(Doc.of(VellarelType.STRING)),
        MODEL_ID(Doc.of(VellarelType.FLOAT)),
        NB_PV_STRINGS(Doc.of(VellarelType.FLOAT)),
        NB_MPP_TRACKS(Doc.of(VellarelType.FLOAT)),
        /**
         * Power limits mix types: RATED_POWER and the two reactive limits are DOUBLE, while P_MAX
         * is INTEGER, all in whole watts or var.
         */
        RATED_POWER(Doc.of(VellarelType.DOUBLE)
                .unit(Unit.WATT)),
        P_MAX(Doc.of(VellarelType.INTEGER)
                .unit(Unit.WATT)),
        Q_MAX_OUT(Doc.of(VellarelType.DOUBLE)
                .unit(Unit.VOLT_AMPERE_REACTIVE)),
        Q_MAX_IN(Doc.of(VellarelType.DOUBLE)
                .unit(Unit.VOLT_AMPERE_REACTIVE)),
        OFFERING_NAME_OF_SOUTHBOUND_DEVICE_1(Doc.of(VellarelType.STRING)),
        OFFERING_NAME_OF_SOUTHBOUND_DEVICE_2(Doc.of(VellarelType.STRING)),
        OFFERING_NAME_OF_SOUTHBOUND_DEVICE_3(Doc.of(VellarelType.STRING)),
        HARDWARE_VERSION(Doc.of(VellarelType.STRING)),
        MONITORING_BOARD_SN(Doc.of(VellarelType.STRING)),
        MONITORING_SOFTWARE_VERSION(Doc.of(VellarelType.STRING)),
        MASTER_DSP_VERSION(Doc.of(VellarelType.STRING)),
        CPLD_VERSION(Doc.of(VellarelType.STRING)),
        AFCI_VERSION(Doc.of(VellarelType.STRING)),
        DC_MBUS_VERSION(Doc.of(VellarelType.STRING)),
        REGKEY(Doc.of(VellarelType.STRING)),
        /**
         * The state and alarm words are unitless integers. Nothing in this file splits them into
         * bits or meanings.
         */
        STATE_1(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        STATE_2(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        STATE_3(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        ALARM_1(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        ALARM_2(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        ALARM_3(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        /**
         * There are 24 string slots, PV_01 to PV_24, each a voltage/current pair in float volts
         * and amperes. Supporting another string means adding both constants of the pair.
         */
        PV_01_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_01_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_02_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_02_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_03_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_03_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_04_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_04_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_05_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_05_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_06_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_06_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_07_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_07_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_08_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_08_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_09_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_09_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_10_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_10_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_11_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_11_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_12_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_12_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_13_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_13_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_14_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_14_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_15_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_15_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_16_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_16_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_17_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_17_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_18_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_18_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_19_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_19_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_20_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_20_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_21_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_21_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_22_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_22_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_23_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_23_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PV_24_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        PV_24_CURRENT(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        INPUT_POWER(Doc.of(VellarelType.LONG)
                .unit(Unit.WATT)),
        /**
         * GRID_VOLTAGE receives every value set on LINE_VOLTAGE_A_B through that constant's
         * callback. The number is copied unchanged, which is right only because both are FLOAT
         * volts. For example, setting 400.0 on LINE_VOLTAGE_A_B makes 400.0 GRID_VOLTAGE's next
         * value. The reference sits inside a lambda, so it is resolved when a value is set, not
         * while the enum constants are still being created.
         */
        GRID_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        // Every value set on LINE_VOLTAGE_A_B is mirrored into GRID_VOLTAGE.
        LINE_VOLTAGE_A_B(
                Doc.of(VellarelType.FLOAT)
                        .accessMode(AccessMode.READ_WRITE)
                        .unit(Unit.VOLT)
                        .onChannelSetNextValue(
                                (component, value) -> component.channel(GRID_VOLTAGE).setNextValue(value))),
        /**
         * Unlike LINE_VOLTAGE_A_B, the other two line voltages keep the default access mode and
         * have no mirror.
         */
        LINE_VOLTAGE_B_C(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        LINE_VOLTAGE_C_A(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        /**
         * Phase voltages are INTEGER millivolts, a different scale from the float-volt line
         * voltages: 230 V appears here as 230000.
         */
        PHASE_A_VOLTAGE(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIVOLT)),
        PHASE_B_VOLTAGE(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIVOLT)),
        PHASE_C_VOLTAGE(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIVOLT)),
        /**
         * Currents on this block are INTEGER milliamperes, so 12.5 A is stored as 12500.
         */
        GRID_CURRENT(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIAMPERE)),
        PHASE_A_CURRENT(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIAMPERE)),
        PHASE_B_CURRENT(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIAMPERE)),
        PHASE_C_CURRENT(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIAMPERE)),
        DAY_ACTIVE_POWER_PEAK(Doc.of(VellarelType.LONG)
                .unit(Unit.WATT)),
        /**
         * POWER_FACTOR is a unitless integer. No scaling is applied in this file.
         */
        POWER_FACTOR(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        /**
         * Frequency is in millihertz: 50 Hz is 50000.
         */
        GRID_FREQUENCY(Doc.of(VellarelType.INTEGER)
                .unit(Unit.MILLIHERTZ)),
        EFFICIENCY(Doc.of(VellarelType.INTEGER)
                .unit(Unit.PERCENT)),
        INTERNAL_TEMPERATURE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        /**
         * Insulation resistance is a LONG in kiloohms.
         */
        INSULATION_RESISTANCE(Doc.of(VellarelType.LONG)
                .unit(Unit.KILOOHM)),
        /**
         * DEVICE_STATUS is declared as a string even though its neighbours hold numeric codes.
         */
        DEVICE_STATUS(Doc.of(VellarelType.STRING)
                .unit(Unit.NONE)),
        FAULT_CODE(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        /**
         * Startup and shutdown times are LONG values in seconds. They are separate from the
         * integer STARTUP and SHUTDOWN channels further down.
         */
        STARTUP_TIME(Doc.of(VellarelType.LONG)
                .unit(Unit.SECONDS)),
        SHUTDOWN_TIME(Doc.of(VellarelType.LONG)
                .unit(Unit.SECONDS)),
        /**
         * The accumulated and daily yields are both LONG watt-hours.
         */
        ACCUMULATED_YIELD_ENERGY(Doc.of(VellarelType.LONG)
                .unit(Unit.WATT_HOURS)),
        /**
         * Keep this Doc built from the ActivePowerControlMode values with READ_WRITE access,
         * because getActivePowerControlModeChannel returns this channel typed as EnumWriteChannel.
         */
        ACTIVE_POWER_CONTROL_MODE(Doc.of(ActivePowerControlMode.values())
                .accessMode(AccessMode.READ_WRITE)),
        DAILY_YIELD_ENERGY(Doc.of(VellarelType.LONG)
                .unit(Unit.WATT_HOURS)),
        /**
         * The running-time channels are DOUBLE with Unit.NONE, so no time unit is attached to them
         * here.
         */
        CAPBANK_RUNNING_TIME(Doc.of(VellarelType.DOUBLE)
                .unit(Unit.NONE)),
        INTERNAL_FAN_1_RUNNING_TIME(Doc.of(VellarelType.DOUBLE)
                .unit(Unit.NONE)),
        /**
         * The module, relay and terminal temperatures are all FLOAT degrees Celsius.
         */
        INV_MODULE_A_TEMP(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        INV_MODULE_B_TEMP(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        INV_MODULE_C_TEMP(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        ANTI_REVERSE_MODULE_1_TEMP(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        OUTPUT_BOARD_RELAY_AMBIENT_TEMP_MAX(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        ANTI_REVERSE_MODULE_2_TEMP(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        DC_TERMINAL_1_2_MAX_TEMP(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        AC_TERMINAL_1_2_3_MAX_TEMP(Doc.of(VellarelType.FLOAT)
                .unit(Unit.DEGREE_CELSIUS)),
        /**
         * The per-phase DC components are in amperes, but LEAKAGE_CURRENT_RCD below is in
         * milliamperes. Compare them only after converting.
         */
        PHASE_A_DC_COMPONENT_DCI(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PHASE_B_DC_COMPONENT_DCI(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        PHASE_C_DC_COMPONENT_DCI(Doc.of(VellarelType.FLOAT)
                .unit(Unit.AMPERE)),
        LEAKAGE_CURRENT_RCD(Doc.of(VellarelType.FLOAT)
                .unit(Unit.MILLIAMPERE)),
        /**
         * Bus voltages are FLOAT volts.
         */
        POSITIVE_BUS_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        NEGATIVE_BUS_VOLTAGE(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        BUS_NEGATIVE_VOLTAGE_TO_GROUND(Doc.of(VellarelType.FLOAT)
                .unit(Unit.VOLT)),
        /**
         * Optimizer counts are unitless integers: total fitted and currently online.
         */
        NB_OPTIMIZERS(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        NB_ONLINE_OPTIMIZERS(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        /**
         * SYSTEM_TIME is the target of SYSTEM_TIME_RAW's callback, which copies each value
         * verbatim. Both channels are unitless INTEGER, so no conversion is involved. If either
         * type changes, the mirrored value no longer matches the declared type of its target.
         */
        SYSTEM_TIME(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        // Every value set on SYSTEM_TIME_RAW is mirrored into SYSTEM_TIME.
        SYSTEM_TIME_RAW(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)
                .onChannelSetNextValue((component, value) -> component.channel(SYSTEM_TIME).setNextValue(value))),
        /**
         * The remaining control and configuration channels, down to WLAN_WAKEUP, are unitless
         * integers with default access.
         */
        STARTUP(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        SHUTDOWN(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        GRID_CODE(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        TIME_ZONE(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),
        WLAN_WAKEUP(Doc.of(VellarelType.INTEGER)
                .unit(Unit.NONE)),

        /**
         * This semicolon ends the constant list, and the trailing comma before it is legal. New
         * channels go above this line.
         */
        ;

        /**
         * Set once per constant and never reassigned.
         */
        private final Doc doc;

        /**
         * Enum constructors are implicitly private. This one runs once for each constant, in
         * declaration order, during class initialisation.
         */
        ChannelId(Doc doc) {
            this.doc = doc;
        }

        /**
         * Returns the same Doc instance on every call, satisfying the ChannelId interface this
         * enum implements.
         */
        public Doc doc() {
            return this.doc;
        }
    }


    /**
     * As a default method, this is available to every implementation without extra code. It
     * resolves the channel through the component's own channel lookup inherited from
     * VellarelComponent.
     */
    public default EnumWriteChannel getActivePowerControlModeChannel() {
        return this.channel(HuaweiPvInverterExtended.ChannelId.ACTIVE_POWER_CONTROL_MODE);
    }

}
