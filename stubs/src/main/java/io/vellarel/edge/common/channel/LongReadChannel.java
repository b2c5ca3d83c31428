// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

public class LongReadChannel extends Channel<Long> {

	public LongReadChannel(ChannelId channelId) {
		super(channelId);
	}
}
