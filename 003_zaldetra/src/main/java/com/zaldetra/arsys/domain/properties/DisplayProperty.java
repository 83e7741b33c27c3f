/*
 * Pairs a fixed numeric property id with a replaceable value; the id is final, so only the value
 * can change after construction. Cloning deep-copies the value only when it is a ValueImpl and
 * shares any other Value implementation between the copy and the original.
 */
package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;
import java.util.Objects;

/**
 * One display property of a view or field: its property id and value.
 */
public class DisplayProperty implements Cloneable, Serializable {

	private static final long serialVersionUID = 8027154476542120981L;

	private final int id;

	private Value value;

	public DisplayProperty(int id, Value value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	@Override
	public DisplayProperty clone() throws CloneNotSupportedException {
		DisplayProperty copy = (DisplayProperty) super.clone();
		// A null value fails the instanceof test, so the copy keeps null.
		if (value instanceof ValueImpl) {
			copy.value = (Value) ((ValueImpl) value).clone();
		}
		return copy;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DisplayProperty)) {
			return false;
		}
		DisplayProperty other = (DisplayProperty) obj;
		// Equal when the ids match and the values are equal or both null; hashCode reads the same
		// two fields, so equal properties hash alike.
		return id == other.id && Objects.equals(value, other.value);
	}

	@Override
	public String toString() {
		return "DisplayProperty [id=" + id + ", value=" + value + "]";
	}
}
