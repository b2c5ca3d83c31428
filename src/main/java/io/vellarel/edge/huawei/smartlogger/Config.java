/*
 * Declares the SmartLogger's settings; the example host fills each member from the property of the
 * same name, else from its default.
 */
package io.vellarel.edge.huawei.smartlogger;

import org.osgi.service.metatype.annotations.ObjectClassDefinition;

@ObjectClassDefinition(//
		name = "Huawei SmartLogger", //
		description = "Implements the Huawei SmartLogger over Modbus.")
@interface Config {

	String id() default "smartLogger0";

	String alias() default "";

	boolean enabled() default true;

	String modbus_id() default "modbus0";

	int modbusUnitId() default 1;
}
