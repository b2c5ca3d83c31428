// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.common.channel;

public class Value<T> {

	private static final String UNDEFINED = "UNDEFINED";

	private final T value;

	Value(T value) {
		this.value = value;
	}

	public T get() {
		return this.value;
	}

	public String asString() {
		return this.value == null ? UNDEFINED : this.value.toString();
	}
}
