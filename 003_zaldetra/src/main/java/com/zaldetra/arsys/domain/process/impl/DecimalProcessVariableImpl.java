/*
 * Decimal process variable built like the other typed variables: a decimal field made optional in
 * its constructor, plus a process id and parameter type that the masked clone copies onto the
 * superclass's copy. The no-argument clone forwards to it with both masks null.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.process.DecimalProcessVariable;

public class DecimalProcessVariableImpl extends DecimalFieldImpl implements DecimalProcessVariable {

	private static final long serialVersionUID = -9168984345707195994L;

	protected int processId;

	protected int parameterType;

	public DecimalProcessVariableImpl() {
		super();
		// Set option as Optional for Process Variables...
		this.setFieldOption(Field.FieldOption.OPTIONAL);

	}

	@Override
	public int getProcessId() {
		return processId;
	}

	@Override
	public void setProcessId(final int processId) {
		this.processId = processId;
	}

	@Override
	public int getParameterType() {
		return parameterType;
	}

	@Override
	public void setParameterType(final int parameterType) {
		this.parameterType = parameterType;
	}

	@Override
	public DecimalProcessVariable clone() throws CloneNotSupportedException {
		return clone(null, null);
	}

	@Override
	public DecimalProcessVariable clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		final DecimalProcessVariableImpl clonedObject = (DecimalProcessVariableImpl) super.clone(extendMask, inheritMask);
		// processId and parameterType are assigned on the copy only after the superclass clone
		// returns it.
		clonedObject.processId = this.processId;
		clonedObject.parameterType = this.parameterType;
		return clonedObject;
	}
}
