package com.zaldetra.arsys.domain.process;

import java.io.Serializable;

/**
 * Points at another definition by guid and an int type code. It is Serializable, so an
 * implementation's fields must be serializable too.
 */
public interface DefinitionReference extends Serializable {

	/**
	 * Returns definition guid.
	 *
	 * @return definition guid
	 */
	public String getDefinitionReferenceGuid();

	/**
	 * Sets definition guid.
	 *
	 * @param definitionReferenceGuid
	 *            definition guid
	 */
	public void setDefinitionReferenceGuid(String definitionReferenceGuid);

	/**
	 * Returns definition type.
	 *
	 * @return definition type value
	 */
	public int getDefinitionReferenceType();

	/**
	 * Sets definition type.
	 *
	 * @param definitionReferenceType
	 *            definition type.
	 */
	public void setDefinitionReferenceType(int definitionReferenceType);

}
