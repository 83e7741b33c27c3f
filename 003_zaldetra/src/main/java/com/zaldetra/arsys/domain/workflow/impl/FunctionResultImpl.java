/*
 * Holds a function assignment: a FunctionCode plus the list of Assignment parameters passed to it,
 * with its assign type fixed as Function. clone deep-copies the parameter list by cloning each
 * Assignment, so edits to a copy's parameters do not reach the original. equals and hashCode are
 * built on the same two fields, so equal results hash alike.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.workflow.FunctionResult;

import java.util.ArrayList;
import java.util.List;

public class FunctionResultImpl implements FunctionResult {

	private static final long serialVersionUID = 6758408625747309292L;

	private FunctionCode functionCode;

	private List<Assignment> parameterList;

	/**
	 * A plain super.clone would leave the copy sharing this parameter list; a null list stays null
	 * in the copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		FunctionResult obj = (FunctionResult) super.clone();

		if (this.parameterList != null) {
			List<Assignment> listObj = new ArrayList<Assignment>();

			for (Assignment assignm : this.parameterList) {
				// Each element is cloned in turn, so a null entry in the list makes clone throw a
				// NullPointerException.
				listObj.add((Assignment) assignm.clone());
			}

			obj.setParameterList(listObj);
		}

		return obj;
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
	public List<Assignment> getParameterList() {
		return parameterList;
	}

	@Override
	public void setParameterList(List<Assignment> parameterList) {
		this.parameterList = parameterList;
	}

	@Override
	public Assignment.AssignType getAssignType() {

		return Assignment.AssignType.Function;

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((functionCode == null) ? 0 : functionCode.hashCode());
		result = prime * result + ((parameterList == null) ? 0 : parameterList.hashCode());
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
		// An exact class match, so an instance of a subclass is never equal to a plain
		// FunctionResultImpl.
		if (getClass() != obj.getClass()) {
			return false;
		}
		FunctionResultImpl other = (FunctionResultImpl) obj;
		// Compared by identity with != rather than with equals.
		if (functionCode != other.functionCode) {
			return false;
		}
		// Two null lists count as equal; otherwise List.equals compares element by element in
		// order, so [a, b] and [b, a] differ.
		if (parameterList == null) {
			if (other.parameterList != null) {
				return false;
			}
		} else if (!parameterList.equals(other.parameterList)) {
			return false;
		}
		return true;
	}

}
