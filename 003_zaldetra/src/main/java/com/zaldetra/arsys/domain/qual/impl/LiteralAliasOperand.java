/*
 * Holds a literal string together with a select alias, as a leaf operand with no children. The
 * alias lives in the base class's private field, and equality and hash read it back through
 * getAlias. Unlike ValueOperand, the alias therefore takes part in equality, while the data type
 * and the valid flag do not.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A string literal selected under an alias. It is generated only when a query is split, so that
 * every part selects the same columns.
 */
public class LiteralAliasOperand extends AbstractArithmeticOrRelationalOperand implements Expression, Cloneable, Serializable {

	private static final long serialVersionUID = -6405327716630913391L;

	/**
	 * This is its only field of its own; since this field and the inherited alias are both
	 * Strings, the inherited shallow clone is enough to give an independent copy.
	 */
	private String value;

	public LiteralAliasOperand() {
	}

	public LiteralAliasOperand(String value, String alias) {
		this.value = value;
		// The setter is used because the alias field is private to the base class.
		setAlias(alias);
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.LiteralAlias;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the value and then the alias, the same two fields equals compares, with a null
		// counted as 0, so equal operands hash alike.
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + ((getAlias() == null) ? 0 : getAlias().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		LiteralAliasOperand other = (LiteralAliasOperand) obj;
		if (value == null ? other.value != null : !value.equals(other.value)) {
			return false;
		}
		// Both fields compare null-safely; two operands with null value and null alias are equal.
		return getAlias() == null ? other.getAlias() == null : getAlias().equals(other.getAlias());
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("value", value)
				.append("alias", getAlias()).toString();
	}
}
