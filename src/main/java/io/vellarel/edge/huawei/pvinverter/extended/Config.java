package io.vellarel.edge.huawei.pvinverter.extended;

import org.osgi.service.metatype.annotations.ObjectClassDefinition;

@ObjectClassDefinition(//
        name = "Huawei PV-Inverter", //
        description = "Implements the Huawei PV inverter over Modbus.")
@interface Config {

    String id() default "pvInverter0";

    String alias() default "";

    boolean enabled() default true;

    /**
     * In read-only mode no power limitation is written to the device.
     */
    boolean readOnly() default true;

    String modbus_id() default "modbus0";

    int modbusUnitId() default 1;
}
