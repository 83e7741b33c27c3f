/*
 * Holds three Strings that tie an operation id to a form name and a record id. They are filled
 * together by the three-argument constructor, or one at a time through setters after the
 * no-argument one, and no field is checked for null.
 */
package com.zaldetra.arsys.rx.services.gdpr.domain;

public class PiiOperationTracker {

	private String operationTrackerFormName;
	private String operationTrackerRecordId;	
	private String operationId;
	
	/**
	 * The arguments go to form name, record id and operation id in that order; since all three are
	 * String, swapping two of them would still compile.
	 */
	public PiiOperationTracker(String operationTrackerFormName,
			String operationTrackerRecordId, String operationId) {
		super();
		this.operationTrackerFormName = operationTrackerFormName;
		this.operationTrackerRecordId = operationTrackerRecordId;
		this.operationId = operationId;
	}

	public PiiOperationTracker() {

	}

	public String getOperationTrackerFormName() {
		return operationTrackerFormName;
	}

	public void setOperationTrackerFormName(String operationTrackerFormName) {
		this.operationTrackerFormName = operationTrackerFormName;
	}

	public String getOperationTrackerRecordId() {
		return operationTrackerRecordId;
	}

	public void setOperationTrackerRecordId(String operationTrackerRecordId) {
		this.operationTrackerRecordId = operationTrackerRecordId;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}		
}
