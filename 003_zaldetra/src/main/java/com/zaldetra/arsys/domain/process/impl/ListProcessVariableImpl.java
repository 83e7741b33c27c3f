/*
 * List process variable: a list field holding a process id and a parameter type, whose sub type is
 * not a field of this class but is read and written through the server-managed properties of the
 * superclass.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.impl.ListFieldImpl;
import com.zaldetra.arsys.domain.process.ListProcessVariable;

public class ListProcessVariableImpl extends ListFieldImpl implements ListProcessVariable {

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
	public ListProcessVariable clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		final ListProcessVariableImpl clonedObject = (ListProcessVariableImpl) super.clone(extendMask, inheritMask);
		// Only the two ints are set here; the sub type goes along with whatever the superclass
		// clone does with the server-managed properties.
		clonedObject.processId = this.processId;
		clonedObject.parameterType = this.parameterType;
		return clonedObject;
	}

	@Override
	public int getSubType() {
		// Delegates to the server-managed properties; this class keeps no sub type of its own.
		return this.getServerManagedProperties().getListSubType();
	}

	@Override
	public void setSubType(final int subType) {
		this.getServerManagedProperties().setListSubType(subType);
	}
}
