/*
 * Stores a call node, which is a row with elementType 8. Its called and sample process values live
 * in the process_element_call table, and it also holds an embedded assigned map. As a
 * ProcessActivityEntity, it also carries the cascaded multi-instance link.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * Call entity for Process flow.
 *
 */
@Entity
@SecondaryTable(name = "process_element_call", 
					pkJoinColumns = { 
				        @PrimaryKeyJoinColumn(name = "guid", referencedColumnName = "guid"),
				        @PrimaryKeyJoinColumn(name = "processId", referencedColumnName = "processId"),
				        @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
@DiscriminatorValue("8")
public class ProcessFlowNodeCallEntity extends ProcessActivityEntity {

	// Both columns live in process_element_call, joined to process_element on guid, processId and
	// overlayGroup.
	@Column(name="calledProc",table = "process_element_call")
	protected String calledProc;

	@Column(name="sampleProc",table = "process_element_call")
	protected String sampleProc;

	// An embedded value with no identity of its own; it is saved and loaded with this element.
	@Embedded
	private AssignedMapEntity assignedMap; 
	
	
	/**
	 * Gets called process
	 * @return calledProc
	 */
	public String getCalledProc() {
		return calledProc;
	}

	/**
	 * Sets called process
	 * @param calledId process to call
	 */
	public void setCalledProc(String calledId) {
		this.calledProc = calledId;
	}

	/**
	 * Gets AssignedMapEntity
	 * @return AssignedMapEntity
	 */
	public AssignedMapEntity getAssignedMap() {
		return assignedMap;
	}
	

	/**
	 * Sets AssignedMapEntity
	 * @param assignedMap
	 */
	public void setAssignedMap(AssignedMapEntity assignedMap) {
		this.assignedMap = assignedMap;
	}	
	
	public String getSampleProc() {
		return sampleProc;
	}

	public void setSampleProc(String sampleProc) {
		this.sampleProc = sampleProc;
	}


	// The printed label reads ProcessFlowElementCallEntity rather than this class's name, and
	// sampleProc is left out.
	@Override
	public String toString() {
		return new StringBuilder("ProcessFlowElementCallEntity ")
				.append("[calledProc=").append(calledProc)
				.append(", assignedMap=").append(assignedMap)
				.append("]").toString();
	}
}
