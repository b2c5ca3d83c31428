// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.event;

public final class EdgeEventConstants {

	public static final String TOPIC_CYCLE_AFTER_PROCESS_IMAGE = "io/vellarel/edge/cycle/AFTER_PROCESS_IMAGE";
	public static final String TOPIC_CYCLE_BEFORE_CONTROLLERS = "io/vellarel/edge/cycle/BEFORE_CONTROLLERS";

	private EdgeEventConstants() {
	}
}
