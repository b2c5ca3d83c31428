// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.common.types;

public enum VellarelType {
	BOOLEAN, INTEGER, LONG, FLOAT, DOUBLE, STRING;
}
