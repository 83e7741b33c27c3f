/*
 * Holds one approval flow's configuration as a mutable bean: identifiers, flow name, process type,
 * qualification text, precedence, signing and override numbers, level settings, approvers and its
 * list of outcome mappings. Bean Validation annotations mark flowName, qualification and approvers
 * as required and non-empty. They are checked only when a validator runs on the object, not by the
 * setters, which store values as given.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class ApprovalFlowConfiguration {

	private String guid;

	private String approvalProcessId;

	@NotNull
	@NotEmpty
	private String flowName;

	private String processType;

	@NotNull
	@NotEmpty
	private String qualification;

	/**
	 * Separate from qualification and carries no constraint, so it may stay null even when
	 * qualification is filled.
	 */
	private String formattedQualification;

	/**
	 * The Integer fields stay null until set, and unboxing a null getter result into an int throws
	 * NullPointerException.
	 */
	private Integer precedence;

	private Integer signingCriteria;

	private Integer approvalOverridePercentage;

	/**
	 * The accessors are named getIsLevelUp and setIsLevelUp, so JavaBeans introspection sees a
	 * property named isLevelUp. As a primitive, the field is false until set.
	 */
	@NotNull
	private boolean isLevelUp;

	private Integer levels;

	@NotNull
	@NotEmpty
	private String approvers;

	private String approverQualification;

	private List<ApprovalFlowOutcomeMapping> approvalFlowOutcomeMappingList;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getApprovalProcessId() {
		return approvalProcessId;
	}

	public void setApprovalProcessId(String approvalProcessId) {
		this.approvalProcessId = approvalProcessId;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getQualification() {
		return qualification;
	}

	public String getFormattedQualification() {
		return formattedQualification;
	}

	public void setFormattedQualification(String formattedQualification) {
		this.formattedQualification = formattedQualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public Integer getPrecedence() {
		return precedence;
	}

	public void setPrecedence(Integer precedence) {
		this.precedence = precedence;
	}

	public Integer getSigningCriteria() {
		return signingCriteria;
	}

	public void setSigningCriteria(Integer signingCriteria) {
		this.signingCriteria = signingCriteria;
	}

	public Integer getApprovalOverridePercentage() {
		return approvalOverridePercentage;
	}

	public void setApprovalOverridePercentage(Integer approvalOverridePercentage) {
		this.approvalOverridePercentage = approvalOverridePercentage;
	}

	public boolean getIsLevelUp() {
		return isLevelUp;
	}

	public void setIsLevelUp(boolean isLevelUp) {
		this.isLevelUp = isLevelUp;
	}

	public Integer getLevels() {
		return levels;
	}

	public void setLevels(Integer levels) {
		this.levels = levels;
	}

	public String getApprovers() {
		return approvers;
	}

	public void setApprovers(String approvers) {
		this.approvers = approvers;
	}

	public String getApproverQualification() {
		return approverQualification;
	}

	public void setApproverQualification(String approverQualification) {
		this.approverQualification = approverQualification;
	}

	public List<ApprovalFlowOutcomeMapping> getApprovalFlowOutcomeMappingList() {
		return approvalFlowOutcomeMappingList;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes to that list show
	 * through the getter.
	 */
	public void setApprovalFlowOutcomeMappingList(List<ApprovalFlowOutcomeMapping> approvalFlowOutcomeMappingList) {
		this.approvalFlowOutcomeMappingList = approvalFlowOutcomeMappingList;
	}

}
