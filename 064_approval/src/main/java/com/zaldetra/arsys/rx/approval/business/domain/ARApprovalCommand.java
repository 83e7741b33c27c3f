/*
 * Carries one approval action on a request: the form and process names, the request ID, the
 * approvers to assign, an ApprovalStatus command and a justification or reason, all held in
 * mutable fields with plain getters and setters.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

public class ARApprovalCommand {
	private String formName;
	private String processName;
    private String requestID;
	private String assignToApprovers;
	/**
	 * The action to perform is held as an ApprovalStatus value; the other fields say which request
	 * it applies to.
	 */
	private ApprovalStatus command;
	private String justificationOrReason;
	
	public ApprovalStatus getCommand() {
		return command;
	}
	public void setCommand(ApprovalStatus command) {
		this.command = command;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public String getRequestID() {
		return requestID;
	}
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	public String getAssignToApprovers() {
		return assignToApprovers;
	}
	public void setAssignToApprovers(String assignToApprovers) {
		this.assignToApprovers = assignToApprovers;
	}
	/**
	 * @return the processName
	 */
	public String getProcessName() {
		return processName;
	}
	/**
	 * @param processName the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	
	public String getJustificationOrReason() {
		return justificationOrReason;
	}
	public void setJustificationOrReason(String justificationOrReason) {
		this.justificationOrReason = justificationOrReason;
	}
	
}
