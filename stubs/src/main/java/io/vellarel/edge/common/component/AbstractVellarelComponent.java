// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.component;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.osgi.service.component.ComponentContext;

import io.vellarel.edge.common.channel.Channel;

/**
 * Creates one channel for each constant of the given ChannelId sets.
 */
public abstract class AbstractVellarelComponent implements VellarelComponent {

	private final Map<io.vellarel.edge.common.channel.ChannelId, Channel<?>> channels = new LinkedHashMap<>();
	private String id;

	protected AbstractVellarelComponent(io.vellarel.edge.common.channel.ChannelId[]... channelIds) {
		for (io.vellarel.edge.common.channel.ChannelId[] ids : channelIds) {
			for (io.vellarel.edge.common.channel.ChannelId channelId : ids) {
				this.channels.put(channelId, channelId.doc().createChannel(this, channelId));
			}
		}
	}

	protected void activate(ComponentContext context, String id, String alias, boolean enabled) {
		this.id = id;
	}

	@Override
	public String id() {
		return this.id;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Channel<?>> T channel(io.vellarel.edge.common.channel.ChannelId channelId) {
		return (T) this.channels.get(channelId);
	}

	@Override
	public Collection<Channel<?>> channels() {
		return this.channels.values();
	}
}
