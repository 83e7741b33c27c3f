/*
 * Lists the fixed outcomes of an assignment, each carrying a string return code from "0" to "5"
 * and a message describing that outcome.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

/* Return codes and descriptions of an assignment result */
public enum AssignmentStatus {
							 
	
	/**
	 * Codes are strings, not numbers, so callers compare them as text.
	 */
	SUCCESSFUL_GROUP("0", "Support group is assigned."),
	SUCCESSFUL_INDIVIDUAL("1", "Support group and individual assignee are assigned."),
	SUCCESSFUL_PARTIAL("2", "Support group is assigned, but cannot find the individual assignee for assignment."),
	FAILED("3", "Cannot find the support group for assignment."),
	POLICY_DISABLED("4", "Assignment policy is disabled."),
	INCORRECT_POLICY_FOR_REQUEST_RECORD_DEFINITION("5", "The assignment policy specified is incorrect for this record.");

	private String returnCode;

	private String returnCodeDesc;

	/**
	 * The first argument is stored as the return code despite its parameter name.
	 */
	AssignmentStatus(String grpid, String desc) {
		this.returnCode = grpid;
		this.returnCodeDesc = desc;
	}


	/**
	 * Returns the code string set for this constant, such as "3" for FAILED.
	 */
	public String getReturnCode() {
		return this.returnCode;
	}

	public String getReturnCodeDesc() {
		return this.returnCodeDesc;
	}

}
