/*
 * Process variable of attachment kind: an attachment field that also records the id of its owning
 * process and a parameter type, both plain ints, which the masked clone carries over onto the copy
 * made by the field superclass.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.process.AttachmentProcessVariable;

public class AttachmentProcessVariableImpl extends AttachmentFieldImpl implements AttachmentProcessVariable {

	private static final long serialVersionUID = 1L;

	protected int processId;

	protected int parameterType;

	protected int maxSize;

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
	public AttachmentProcessVariable clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		// The superclass builds the copy from the two masks; processId and parameterType are then
		// assigned on it explicitly, so the copy keeps the same process binding.
		final AttachmentProcessVariableImpl clonedObject = (AttachmentProcessVariableImpl) super.clone(extendMask, inheritMask);
		clonedObject.processId = this.processId;
		clonedObject.parameterType = this.parameterType;
		return clonedObject;
	}
}
