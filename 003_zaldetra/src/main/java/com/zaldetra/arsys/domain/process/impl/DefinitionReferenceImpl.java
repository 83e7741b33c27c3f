/*
 * Plain holder for a reference to another definition: a guid string and an int type, each with a
 * getter and setter and no checks on either value; CharProcessVariableImpl builds a fresh one of
 * these when cloning.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.DefinitionReference;

public class DefinitionReferenceImpl implements DefinitionReference {

	private static final long serialVersionUID = 3127993097387870949L;

	private String definitionReferenceGuid;

	private int definitionReferenceType;

	@Override
	public String getDefinitionReferenceGuid() {
		return definitionReferenceGuid;
	}

	@Override
	public void setDefinitionReferenceGuid(final String definitionReferenceGuid) {
		this.definitionReferenceGuid = definitionReferenceGuid;
	}

	@Override
	public int getDefinitionReferenceType() {
		return definitionReferenceType;
	}

	@Override
	public void setDefinitionReferenceType(final int definitionReferenceType) {
		this.definitionReferenceType = definitionReferenceType;
	}

}
