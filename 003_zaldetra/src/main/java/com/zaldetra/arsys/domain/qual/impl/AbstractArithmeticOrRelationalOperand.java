package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

/**
 * Common state of the operands of a relational or arithmetic qualification: the valid flag, the
 * select alias and the result data type. Subclasses name their operand type.
 */
public abstract class AbstractArithmeticOrRelationalOperand implements ArithmeticOrRelationalOperand, Cloneable, Serializable {

	private static final long serialVersionUID = 3164187394626427001L;

	/** New operands start valid. */
	private boolean valid = true;

	private String alias;

	private DataType dataType;

	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public void setDataType(DataType resultDataType) {
		this.dataType = resultDataType;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	/** A shallow copy; subclasses deepen what they hold. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
