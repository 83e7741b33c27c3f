/*
 * An assignment that stands for a function call: a FunctionCode plus an ordered list of
 * assignments passed as its parameters.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.FunctionCode;

import java.util.List;

public interface FunctionResult extends Assignment {

	public FunctionCode getFunctionCode();

	public void setFunctionCode(FunctionCode functionCode);

	public List<Assignment> getParameterList();

	public void setParameterList(List<Assignment> parameterList);
}
