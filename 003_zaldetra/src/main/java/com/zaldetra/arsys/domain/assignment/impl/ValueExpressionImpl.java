/*
 * Wraps either an Assignment or an arithmetic or relational operand, so it can serve both as an
 * assignment and as an operand of type ValueExpression. Each constructor fills one side and leaves
 * the other null, and the setters can replace either later. Beside the wrapped item it keeps a
 * validity flag and a data type, which callers set and read on their own; toString shows neither
 * of them.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.DataType;

public class ValueExpressionImpl implements ValueExpression
{

	private static final long serialVersionUID = 2923109996322887758L;
	private Assignment valueAssignment;
	private ArithmeticOrRelationalOperand arithmeticOrRelationalOperand;
	private boolean valid;
	private DataType dataType;

	@Override
	public Assignment.AssignType getAssignType()
	{
		return Assignment.AssignType.ValueExpression;
	}

	/**
	 * The operand stays null, so toString labels this as an assignment expression.
	 */
	public ValueExpressionImpl(Assignment valueAssigment)
	{
		super();
		this.valueAssignment = valueAssigment;
	}

	/**
	 * The assignment stays null, so toString prints the operand under the qualification label.
	 */
	public ValueExpressionImpl(ArithmeticOrRelationalOperand arithmeticOrRelationalOperand)
	{
		super();
		this.arithmeticOrRelationalOperand = arithmeticOrRelationalOperand;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The superclass here is Object, whose clone copies the flag and the data type reference
		// as they are. The two wrapped objects are then replaced by their own clones, so the
		// copy's assignment or operand can be edited without touching this instance.
		ValueExpressionImpl obj = (ValueExpressionImpl) super.clone();
		if (valueAssignment != null)
			obj.setValueAssignment((Assignment) valueAssignment.clone());
		if (arithmeticOrRelationalOperand != null)
			obj.setArithmeticOrRelationalOperand((ArithmeticOrRelationalOperand) arithmeticOrRelationalOperand.clone());
		return obj;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only valueAssignment and the operand count here and in equals. The valid flag and the data
		// type are ignored, so expressions that differ only in those compare equal.
		result = prime * result + ((valueAssignment == null) ? 0 : valueAssignment.hashCode());
		// With both fields null, the hash is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((arithmeticOrRelationalOperand == null) ? 0 : arithmeticOrRelationalOperand.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Each wrapped field is compared null-safely: both null match, and otherwise the field's
		// own equals decides.
		ValueExpressionImpl other = (ValueExpressionImpl) obj;
		if (valueAssignment == null)
		{
			if (other.valueAssignment != null)
				return false;
		}
		else if (!valueAssignment.equals(other.valueAssignment))
			return false;
		if (arithmeticOrRelationalOperand == null)
		{
			if (other.arithmeticOrRelationalOperand != null)
				return false;
		}
		else if (!arithmeticOrRelationalOperand.equals(other.arithmeticOrRelationalOperand))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		// The assignment takes precedence when it is set; otherwise the operand is printed even
		// when it is null, which gives Qualification Expression=null.
		String str = null;
		if (valueAssignment != null)
		{
			str = "ValueExpressionImpl [Assignment Expression=" + valueAssignment + "]";
		}
		else
		{
			str = "ValueExpressionImpl [Qualification Expression=" + arithmeticOrRelationalOperand + "]";
		}
		return str;
	}

	@Override
	public Assignment getValueAssignment()
	{
		return valueAssignment;
	}

	@Override
	public void setValueAssignment(Assignment valueAssignment)
	{
		this.valueAssignment = valueAssignment;
	}

	@Override
	public ArithmeticOrRelationalOperand getArithmeticOrRelationalOperand()
	{
		return arithmeticOrRelationalOperand;
	}

	@Override
	public void setArithmeticOrRelationalOperand(ArithmeticOrRelationalOperand arithmeticOrRelationalOperand)
	{
		this.arithmeticOrRelationalOperand = arithmeticOrRelationalOperand;
	}

	@Override
	public ArithmeticOrRelationalOperand.OperandType getOperandType()
	{
		return ArithmeticOrRelationalOperand.OperandType.ValueExpression;
	}

	@Override
	public boolean isValid()
	{
		return valid;
	}

	@Override
	public void setValid(boolean mark)
	{
		valid = mark;

	}

	/**
	 * No alias is stored: this returns null whatever setAlias was given.
	 */
	@Override
	public String getAlias()
	{
		return null;
	}

	@Override
	public void setAlias(String aliasName)
	{

	}

	@Override
	public DataType getDataType()
	{
		return dataType;
	}

	@Override
	public void setDataType(DataType dataType)
	{
		this.dataType = dataType;
	}

}
