// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.common.channel;

public enum Unit {
	NONE(""), //
	WATT("W"), //
	KILOWATT("kW"), //
	VOLT_AMPERE("VA"), //
	VOLT_AMPERE_REACTIVE("var"), //
	KILOVOLT_AMPERE_REACTIVE("kvar"), //
	VOLT("V"), //
	MILLIVOLT("mV"), //
	AMPERE("A"), //
	MILLIAMPERE("mA"), //
	AMPERE_HOURS("Ah"), //
	MILLIHERTZ("mHz"), //
	PERCENT("%"), //
	DEGREE_CELSIUS("°C"), //
	KILOOHM("kΩ"), //
	SECONDS("sec"), //
	MINUTE("min"), //
	HOUR("h"), //
	WATT_HOURS("Wh"), //
	KILOWATT_HOURS("kWh"), //
	KILOGRAM("kg");

	private final String symbol;

	private Unit(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return this.symbol;
	}
}
