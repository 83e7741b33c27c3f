/*
 * Holds a function call within a qualification: a FunctionCode, an ordered list of argument
 * operands, an optional alias and an optional JDBC type. The return data type is not stored; it is
 * taken from the function code. Cloning copies the argument list operand by operand, so a clone
 * can be edited independently. Equality and hashing look only at the function code and the
 * arguments, so two calls that differ only in alias or JDBC type are equal.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;

import java.util.ArrayList;
import java.util.List;

public class FunctionOperandImpl extends AbstractArithmeticOrRelationalOperand
		implements FunctionOperand {

	/**
	 * These fields are package-private, so other classes in this package can read or set them
	 * directly.
	 */
	FunctionCode functionCode;
	List<ArithmeticOrRelationalOperand> parameterList;
	String aliasName;
	/**
	 * Stays null until setJDBCDataType is called; nothing in this class derives it.
	 */
	protected JDBCDataType jdbcDataType = null;

	public FunctionOperandImpl() {
		super();
	}

	/**
	 * The list is stored as passed, not copied, so later changes made by the caller to that list
	 * show through here.
	 */
	public FunctionOperandImpl(FunctionCode functionCode,
			List<ArithmeticOrRelationalOperand> parameterList) {
		super();
		this.functionCode = functionCode;
		this.parameterList = parameterList;
	}

	public FunctionOperandImpl(FunctionCode functionCode,
			List<ArithmeticOrRelationalOperand> parameterList, String aliasName) {
		super();
		this.functionCode = functionCode;
		this.parameterList = parameterList;
		this.aliasName = aliasName;
	}

	@Override
	public ArithmeticOrRelationalOperand.OperandType getOperandType() {
		return ArithmeticOrRelationalOperand.OperandType.Function;
	}

	@Override
	public FunctionCode getFunctionCode() {
		return functionCode;
	}

	@Override
	public void setFunctionCode(FunctionCode functionCode) {
		this.functionCode = functionCode;
	}

	@Override
	public List<ArithmeticOrRelationalOperand> getParameterList() {
		return parameterList;
	}

	@Override
	public void setParameterList(
			List<ArithmeticOrRelationalOperand> parameterList) {
		this.parameterList = parameterList;
	}

	@Override
	public String getAlias() {
		return this.aliasName;
	}

	@Override
	public void setAlias(String alias) {
		this.aliasName = alias;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		FunctionOperand obj = (FunctionOperand) super.clone();
		if (parameterList != null) {
			// A new ArrayList of cloned arguments replaces the reference set by super.clone, so
			// the clone's nested operands are separate objects from this operand's.
			List<ArithmeticOrRelationalOperand> listObj = new ArrayList<ArithmeticOrRelationalOperand>();
			for (ArithmeticOrRelationalOperand operand : parameterList) {
				listObj.add((ArithmeticOrRelationalOperand) operand.clone());
			}
			obj.setParameterList(listObj);
		}
		if(aliasName != null && aliasName.length() > 0) {
			obj.setAlias(aliasName);
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((functionCode == null) ? 0 : functionCode.hashCode());
		result = prime * result
				+ ((parameterList == null) ? 0 : parameterList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FunctionOperandImpl other = (FunctionOperandImpl) obj;
		if (functionCode != other.functionCode) {
			return false;
		}
		// List equality is element by element and depends on order, so f(a,b) and f(b,a) are not
		// equal.
		if (parameterList == null) {
			if (other.parameterList != null) {
				return false;
			}
		} else if (!parameterList.equals(other.parameterList)) {
			return false;
		}
		return true;
	}

	@Override
	public DataType getFunctionReturnDataType() {
		// A function code must be set; the result comes from the FunctionCode and does not depend
		// on the arguments.
		return functionCode.getFunctionReturnDataType();
	}

	@Override
	public JDBCDataType getJDBCDataType() {
		return jdbcDataType;
	}

	@Override
	public void setJDBCDataType(JDBCDataType jdbcDataType) {
		this.jdbcDataType = jdbcDataType;
	}

}
