package com.zaldetra.arsys.ararm.data;

import java.util.Comparator;
import java.util.Objects;

/**
 * A name and its value, as used for identity properties and contexts. Pairs sort by key, then by
 * value (null first), so sorted pairs give the same hashed IDs whatever order they came in.
 */
public class KeyValuePair implements Comparable<KeyValuePair> {
	private static final Comparator<KeyValuePair> ORDER = Comparator
			.comparing(KeyValuePair::getKey, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
			.thenComparing(KeyValuePair::getValue, Comparator.nullsFirst(Comparator.<String>naturalOrder()));

	private final String key;
	private final String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int compareTo(KeyValuePair other) {
		return ORDER.compare(this, other);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyValuePair)) {
			return false;
		}
		KeyValuePair other = (KeyValuePair) o;
		return Objects.equals(key, other.key) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
