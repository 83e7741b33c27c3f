/*
 * Wraps one Value as a leaf operand. getDataType falls back to the value's own type until a result
 * type is set through the base class, so the reported type can change when the value is replaced.
 * Cloning copies the value only when it is a ValueImpl.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A constant value used as an operand of a qualification. Its data type is the value's own.
 */
public class ValueOperand extends AbstractArithmeticOrRelationalOperand implements Expression, Cloneable, Serializable {

	private static final long serialVersionUID = -3385176915473590217L;

	private Value value;

	public ValueOperand() {
	}

	public ValueOperand(Value value) {
		this.value = value;
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.Value;
	}

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	/** The value's data type when no result type was set on the operand. */
	@Override
	public DataType getDataType() {
		// For example, with no type set and a value whose type is T, the result is T; once
		// setDataType(X) has been called, X is returned whatever the value; with both null the
		// result is null.
		DataType dataType = super.getDataType();
		if (dataType == null && value != null) {
			return value.getDataType();
		}
		return dataType;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ValueOperand obj = (ValueOperand) super.clone();
		// A null value or one that is not a ValueImpl is shared by the copy.
		if (value instanceof ValueImpl) {
			obj.value = (Value) ((ValueImpl) value).clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		// Only the value enters hash and equality; the alias, the valid flag and any data type
		// that was set are ignored.
		return 31 + ((value == null) ? 0 : value.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ValueOperand other = (ValueOperand) obj;
		return (value == null) ? other.value == null : value.equals(other.value);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("value", value).toString();
	}
}
