// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

public class IntegerReadChannel extends Channel<Integer> {

	public IntegerReadChannel(ChannelId channelId) {
		super(channelId);
	}
}
