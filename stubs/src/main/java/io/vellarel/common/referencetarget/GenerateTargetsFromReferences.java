// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.common.referencetarget;

/**
 * Marks a component whose @Reference targets the framework fills from its config, here the bridge
 * named by config.modbus_id.
 */
public @interface GenerateTargetsFromReferences {
	String value();
}
