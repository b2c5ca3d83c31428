// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.common.types;

/**
 * An enum whose constants are the options of a channel: each has an int code and a name.
 */
public interface OptionsEnum {

	int getValue();

	String getName();

	/**
	 * The option that stands for a missing or unknown code.
	 */
	OptionsEnum getUndefined();
}
