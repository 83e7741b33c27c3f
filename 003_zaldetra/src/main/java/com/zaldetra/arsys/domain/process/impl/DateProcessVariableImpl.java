/*
 * Date-only process variable: a date field forced to optional on construction that records the
 * owning process id and a parameter type. Both clone forms end in the masked clone, which lets the
 * date field superclass produce the copy and then sets the two ints on it.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.process.DateProcessVariable;

public class DateProcessVariableImpl extends DateOnlyFieldImpl implements DateProcessVariable {

	private static final long serialVersionUID = 7985942003414945137L;

	protected int processId;

	protected int parameterType;

	/**
	 * Standard constructor - sets fieldOption as {@link Field.FieldOption#OPTIONAL} implicitly
	 */
	public DateProcessVariableImpl() {
		super();

		// Set option as Optional for Process Variables...
		this.setFieldOption(Field.FieldOption.OPTIONAL);
	}

	@Override
	public int getProcessId() {
		return this.processId;
	}

	@Override
	public void setProcessId(final int processId) {
		this.processId = processId;
	}

	@Override
	public int getParameterType() {
		return this.parameterType;
	}

	@Override
	public void setParameterType(final int parameterType) {
		this.parameterType = parameterType;
	}

	@Override
	public DateProcessVariable clone() throws CloneNotSupportedException {
		// Null masks are forwarded; how they are interpreted is left to the superclass clone.
		return this.clone(null, null);
	}

	@Override
	public DateProcessVariable clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		final DateProcessVariableImpl clonedObject = (DateProcessVariableImpl) super.clone(extendMask, inheritMask);
		clonedObject.processId = this.processId;
		clonedObject.parameterType = this.parameterType;
		return clonedObject;
	}
}
