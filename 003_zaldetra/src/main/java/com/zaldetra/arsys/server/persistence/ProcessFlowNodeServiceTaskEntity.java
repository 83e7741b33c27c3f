/*
 * Maps the service task flow node, discriminator 4. It holds an action type name in the
 * process_element_servicetask secondary table, joined on guid, processId and overlayGroup, plus an
 * embedded AssignedMapEntity whose columns that class defines.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

@Entity
@SecondaryTable(name = "process_element_servicetask", pkJoinColumns = {
    @PrimaryKeyJoinColumn(name = "guid", referencedColumnName = "guid"),
    @PrimaryKeyJoinColumn(name = "processId", referencedColumnName = "processId"),
    @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
@DiscriminatorValue("4")
public class ProcessFlowNodeServiceTaskEntity extends ProcessActivityEntity {
	
	@Column(name = "actionTypeName", table = "process_element_servicetask")
	protected String actionTypeName;
	
	// Embedded, so its values are stored as columns of this entity's rows rather than as a
	// separate row.
	@Embedded
	private AssignedMapEntity assignedMap;
	
	public String getActionTypeName() {
		return actionTypeName;
	}
	
	public void setActionTypeName(String actionTypeName) {
		this.actionTypeName = actionTypeName;
	}
	
	public AssignedMapEntity getAssignedMap() {
		return assignedMap;
	}
	
	public void setAssignedMap(AssignedMapEntity assignedMap) {
		this.assignedMap = assignedMap;
	}
	
	@Override
	public String toString() {
		// Builds the text from the two fields only, and calls toString on assignedMap, which
		// appends null when it is unset.
		return new StringBuilder("ProcessFlowNodeActionEntity [actionTypeName=").append(actionTypeName)
				.append(", assignedMap=").append(assignedMap).append("]").toString();
	}

}
