// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.common.exceptions;

public final class VellarelError {

	public static class VellarelNamedException extends VellarelException {

		private static final long serialVersionUID = 1L;
	}

	private VellarelError() {
	}
}
