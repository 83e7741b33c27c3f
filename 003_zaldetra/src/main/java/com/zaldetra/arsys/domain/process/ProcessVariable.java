package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.DataField;

public interface ProcessVariable extends DataField {

	/**
	 * Provides a unique process id to which the PV belongs to
	 */
	public int getProcessId();

	/**
	 * Sets a unique process id to which the PV belongs to
	 */
	public void setProcessId(int processId);

	/**
	 * Provides a unique parameter type that is interpreted differently for
	 * different types of pv
	 * 
	 * @return the parameter type
	 */
	public int getParameterType();

	/**
	 * Sets a unique parameter type that is interpreted differently for
	 * different types of pv
	 * 
	 * @param parameterType
	 *            the parameter type
	 */
	public void setParameterType(int parameterType);

	/**
	 * Returns a copy carrying the given variable and process ids. The variable id comes first,
	 * which is the reverse of ProcessFlowElement.clone.
	 */
	public ProcessVariable clone(Long processVariableId, Long processId)
			throws CloneNotSupportedException;
}
