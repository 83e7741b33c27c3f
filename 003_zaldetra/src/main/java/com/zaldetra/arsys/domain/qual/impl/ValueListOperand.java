/*
 * Holds a list of values as one operand. Both constructors leave a non-null list, but setValues
 * accepts null, so clone, hashCode and equals each check for it. Clone builds a new list of the
 * same size, copying each ValueImpl element and sharing any other Value, so adding or removing
 * items in the copy leaves the original's list alone.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A list of constant values, the right side of an IN qualification.
 */
public class ValueListOperand extends AbstractArithmeticOrRelationalOperand implements Expression, Cloneable, Serializable {

	private static final long serialVersionUID = 2201947653368250173L;

	private List<Value> values;

	public ValueListOperand() {
		this.values = new ArrayList<Value>();
	}

	/**
	 * Keeps the given list itself, not a copy; a null list is kept as an empty one.
	 */
	public ValueListOperand(List<Value> values) {
		this.values = (values != null) ? values : new ArrayList<Value>();
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.ValueSet;
	}

	/**
	 * Returns the live list, so changes a caller makes go straight into this operand and alter its
	 * hash and equality.
	 */
	public List<Value> getValues() {
		return values;
	}

	public void setValues(List<Value> values) {
		this.values = values;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ValueListOperand obj = (ValueListOperand) super.clone();
		if (values != null) {
			List<Value> list = new ArrayList<Value>(values.size());
			for (Value value : values) {
				// For example, a list holding a ValueImpl and a Value of another class becomes a
				// new list holding a copy of the ValueImpl and the same other Value; null elements
				// fail instanceof and stay null.
				list.add((value instanceof ValueImpl) ? (Value) ((ValueImpl) value).clone() : value);
			}
			obj.values = list;
		}
		return obj;
	}

	@Override
	public int hashCode() {
		// A list's hash depends on the order of its elements, so two lists with the same values in
		// a different order usually hash differently and never compare equal.
		return 31 + ((values == null) ? 0 : values.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ValueListOperand other = (ValueListOperand) obj;
		return (values == null) ? other.values == null : values.equals(other.values);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("values", values).toString();
	}
}
