/*
 * Integer process variable: an integer field set to optional when constructed, carrying an owning
 * process id and a parameter type. Both clone forms funnel into the masked clone, which copies the
 * two ints onto the copy returned by the integer field superclass.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.process.IntProcessVariable;

public class IntProcessVariableImpl extends IntegerFieldImpl implements IntProcessVariable {

	private static final long serialVersionUID = -6065750084950773442L;

	protected int processId;

	protected int parameterType;

	public IntProcessVariableImpl() {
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
	public IntProcessVariable clone() throws CloneNotSupportedException {
		// Both masks go to the masked clone below as null.
		return clone(null, null);
	}

	@Override
	public IntProcessVariable clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		final IntProcessVariableImpl clonedObject = (IntProcessVariableImpl) super.clone(extendMask, inheritMask);
		clonedObject.processId = this.processId;
		clonedObject.parameterType = this.parameterType;
		return clonedObject;
	}
}
