/*
 * Character process variable: a character field marked optional when constructed, tied to a
 * process id and a parameter type, and able to hold a definition reference. Both clone forms end
 * in the masked clone, which copies the two ints and, when a reference is set, builds a fresh
 * reference object so the copy does not share it with the original.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.process.CharProcessVariable;
import com.zaldetra.arsys.domain.process.DefinitionReference;

public class CharProcessVariableImpl extends CharacterFieldImpl implements CharProcessVariable {

	private static final long serialVersionUID = 7113397069432850745L;

	protected int processId;

	protected int parameterType;

	/**
	 * May stay null; the masked clone rebuilds it only when it is set.
	 */
	protected DefinitionReference definitionReference;

	/**
	 * Standard constructor - sets fieldOption as {@link Field.FieldOption#OPTIONAL} implicitly
	 */
	public CharProcessVariableImpl() {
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
	public DefinitionReference getDefinitionReference() {
		return definitionReference;
	}

	@Override
	public void setDefinitionReference(final DefinitionReference definitionReference) {
		this.definitionReference = definitionReference;
	}

	@Override
	public CharProcessVariable clone() throws CloneNotSupportedException {
		// Passes null for both masks; the masked clone below does all the work.
		return this.clone(null, null);
	}

	@Override
	public CharProcessVariable clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		final CharProcessVariableImpl clonedObject = (CharProcessVariableImpl) super.clone(extendMask, inheritMask);
		clonedObject.processId = this.processId;
		clonedObject.parameterType = this.parameterType;
		if (definitionReference != null) {
			// A new DefinitionReferenceImpl gets the same guid and type, so later edits to the
			// clone's reference leave the original's reference untouched.
			final DefinitionReference clonedDefinitionReference = new DefinitionReferenceImpl();
			clonedDefinitionReference.setDefinitionReferenceGuid(this.definitionReference.getDefinitionReferenceGuid());
			clonedDefinitionReference.setDefinitionReferenceType(this.definitionReference.getDefinitionReferenceType());
			clonedObject.setDefinitionReference(clonedDefinitionReference);
		}
		return clonedObject;
	}

}
