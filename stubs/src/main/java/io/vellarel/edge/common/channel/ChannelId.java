// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

/**
 * Implemented by the ChannelId enums: each constant names one channel and carries its Doc.
 */
public interface ChannelId {

	String name();

	Doc doc();
}
