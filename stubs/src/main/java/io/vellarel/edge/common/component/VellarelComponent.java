// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.component;

import java.util.Collection;

import io.vellarel.edge.common.channel.Channel;
import io.vellarel.edge.common.channel.Doc;

/**
 * A component of the framework: an id and a set of channels.
 */
public interface VellarelComponent {

	/**
	 * The channels every component has. This stand-in needs none of them.
	 */
	public static enum ChannelId implements io.vellarel.edge.common.channel.ChannelId {
		;

		@Override
		public Doc doc() {
			return null;
		}
	}

	String id();

	/**
	 * The line that the host logs for this component after each cycle.
	 */
	default String debugLog() {
		return null;
	}

	/**
	 * Returns the channel of the given id, typed as its Doc created it.
	 */
	<T extends Channel<?>> T channel(io.vellarel.edge.common.channel.ChannelId channelId);

	/**
	 * All channels, for the host to run the process image on.
	 */
	Collection<Channel<?>> channels();
}
