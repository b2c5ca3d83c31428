// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.common.exceptions;

public class VellarelException extends Exception {

	private static final long serialVersionUID = 1L;
}
