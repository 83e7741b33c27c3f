package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The right side of an IN qualification whose values were put in a temp table: the value is the
 * name of that table. The table's single column holds the values.
 */
public class TempTableOperand extends AbstractArithmeticOrRelationalOperand implements Expression, Cloneable, Serializable {

	private static final long serialVersionUID = 4470718402375563012L;

	/** Name of the temp table. */
	private String value;

	public TempTableOperand() {
	}

	public TempTableOperand(String tempTableName) {
		this.value = tempTableName;
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.TempTable;
	}

	/**
	 * @return the name of the temp table
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String tempTableName) {
		this.value = tempTableName;
	}

	@Override
	public int hashCode() {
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
		TempTableOperand other = (TempTableOperand) obj;
		return (value == null) ? other.value == null : value.equals(other.value);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("table", value).toString();
	}
}
