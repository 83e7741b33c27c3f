/*
 * Bean property naming an association by name, participant role and optional index.
 */
package com.zaldetra.arsys.domain.assignment;

public interface JavaBeanAssociationProperty extends JavaBeanProperty {

	public String getName();

	public String getParticipantRoleName();

	public Integer getIndex();

}
