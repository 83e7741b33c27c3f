/*
 * Lets a process variable hold a DefinitionReference through a plain getter and setter pair.
 */
package com.zaldetra.arsys.domain.process;

public interface DefinitionReferenceProcessVariable {

	public DefinitionReference getDefinitionReference();

	public void setDefinitionReference(DefinitionReference definitionReference);

}
