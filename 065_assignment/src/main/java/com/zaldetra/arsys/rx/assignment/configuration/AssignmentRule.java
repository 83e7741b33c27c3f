/*
 * Holds one assignment rule as a mutable bean, with the policy and bundle it belongs to and the
 * support group it assigns to. Validation annotations mark required fields and apply only when
 * Bean Validation is run, not in the setters.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class AssignmentRule {
	// default constructor
	public AssignmentRule() {
	}

	/**
	 * id and submitter have no constraints, so a rule can pass validation before it has an id.
	 */
	String id;
	String submitter;
	@NotNull
	@NotEmpty
	String ruleName;
	String description;
	@NotNull
	@NotEmpty
	String status;
	/**
	 * Required non-null Integer; any number passes, including zero.
	 */
	@NotNull
	Integer assignmentMethod;
	/**
	 * Both qualification forms are required, so validation fails unless the string and its
	 * field-id form are each non-empty.
	 */
	@NotNull
	@NotEmpty
	String qualificationString;
	@NotNull
	@NotEmpty
	String qualificationStringWithFieldIds;

	/**
	 * Unconstrained, unlike the two qualification strings above.
	 */
	String conditionQueryString;

	/**
	 * Required non-null; no range is checked, so negative or duplicate orders pass validation.
	 */
	@NotNull
	Integer executionOrder;
	/**
	 * Required non-empty; the group name beside it is optional.
	 */
	@NotNull
	@NotEmpty
	private String supportGroupId;
	private String supportGroupName;
	/**
	 * Links the rule to its policy by id; not validated.
	 */
	private String policyId;
	private String applicationBundleId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getAssignmentMethod() {
		return assignmentMethod;
	}

	public void setAssignmentMethod(Integer assignmentMethod) {
		this.assignmentMethod = assignmentMethod;
	}

	public String getQualificationString() {
		return qualificationString;
	}

	public void setQualificationString(String qualificationString) {
		this.qualificationString = qualificationString;
	}
	
	public String getQualificationStringWithFieldIds() {
		return qualificationStringWithFieldIds;
	}

	public void setQualificationStringWithFieldIds(String qualificationStringWithFieldIds) {
		this.qualificationStringWithFieldIds = qualificationStringWithFieldIds;
	}

	public Integer getExecutionOrder() {
		return executionOrder;
	}

	public void setExecutionOrder(Integer executionOrder) {
		this.executionOrder = executionOrder;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getApplicationBundleId() {
		return applicationBundleId;
	}

	public void setApplicationBundleId(String applicationBundleId) {
		this.applicationBundleId = applicationBundleId;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public String getSupportGroupId() {
		return supportGroupId;
	}

	public void setSupportGroupId(String supportGroupId) {
		this.supportGroupId = supportGroupId;
	}

	public String getSupportGroupName() {
		return supportGroupName;
	}

	public void setSupportGroupName(String supportGroupName) {
		this.supportGroupName = supportGroupName;
	}

	public String getConditionQueryString() {
		return conditionQueryString;
	}

	public void setConditionQueryString(String conditionQueryString) {
		this.conditionQueryString = conditionQueryString;
	}

}
