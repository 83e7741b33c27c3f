/*
 * Plain mutable holder for one PII operation: label, search string, replacement string, operation
 * type and job id, all Strings. The five-argument constructor fills the fields in that order, and
 * the no-argument one leaves them null; nothing checks for null.
 */
package com.zaldetra.arsys.rx.services.gdpr.domain;

public class PiiOperation {
	
	private String piiLabel;
	private String piiSearchString;
	private String piiReplaceString;
	/**
	 * Kept as free text rather than PiiJobInfo.Type, so nothing ties its value to that enum's
	 * constants.
	 */
	private String operationType;
	private String jobId;
	
	public PiiOperation(String piiLabel, String piiSearchString,
			String piiReplaceString, String operationType, String jobId) {
		super();
		this.piiLabel = piiLabel;
		this.piiSearchString = piiSearchString;
		this.piiReplaceString = piiReplaceString;
		this.operationType = operationType;
		this.jobId = jobId;
	}

	public PiiOperation() {
		
	}

	public String getPiiLabel() {
		return piiLabel;
	}
	public void setPiiLabel(String piiLabel) {
		this.piiLabel = piiLabel;
	}
	public String getPiiSearchString() {
		return piiSearchString;
	}
	public void setPiiSearchString(String piiSearchString) {
		this.piiSearchString = piiSearchString;
	}
	public String getPiiReplaceString() {
		return piiReplaceString;
	}
	public void setPiiReplaceString(String piiReplaceString) {
		this.piiReplaceString = piiReplaceString;
	}
	public String getOperationType() {
		return operationType;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}	
}
