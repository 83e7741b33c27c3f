/*
 * Stores an error event node, which is a row with elementType 12. Its extra fields sit in
 * process_element_errorevent, joined on guid, processId and overlayGroup. attachedToNode and
 * errorRef are strings, while errorNum and errorType are ints. Plain accessors read and write all
 * four unchanged.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * 
 * Error event entity for Process flow.
 *
 */
@Entity
@SecondaryTable(name = "process_element_errorevent", 
		pkJoinColumns = { 
	        @PrimaryKeyJoinColumn(name = "guid", referencedColumnName = "guid"),
	        @PrimaryKeyJoinColumn(name = "processId", referencedColumnName = "processId"),
	        @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
@DiscriminatorValue("12")
public class ProcessFlowNodeErrorEntity extends ProcessFlowNodeEntity{

	@Column(name="attachedToNode", table = "process_element_errorevent")
	protected String attachedToNode;
	
	@Column(name="errorRef", table = "process_element_errorevent")
	protected String errorRef;

	// A new instance holds 0 here until a value is set.
	@Column(name="errorNum", table = "process_element_errorevent")
	protected int errorNum;
	
	@Column(name="errorType", table = "process_element_errorevent")
	protected int errorType;
	
	public String getAttachedToNode() {
		return attachedToNode;
	}
	public void setAttachedToNode(String attachedToNode) {
		this.attachedToNode = attachedToNode;
	}

	public String getErrorRef() {
		return errorRef;
	}

	// The value is stored as errorRef exactly as passed.
	public void setErrorRef(String errorRefId) {
		this.errorRef = errorRefId;
	}

	public int getErrorNum() {
		return errorNum;
	}
	public void setErrorNum(int errorNum) {
		this.errorNum = errorNum;
	}
	public int getErrorType() {
		return errorType;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
}
