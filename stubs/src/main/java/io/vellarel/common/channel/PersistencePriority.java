// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.common.channel;

public enum PersistencePriority {
	HIGH;
}
