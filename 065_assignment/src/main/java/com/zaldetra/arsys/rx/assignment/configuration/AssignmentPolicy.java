/*
 * Holds one assignment policy as a mutable bean with one getter and setter per field, plus the
 * list of AssignmentRule objects that belong to it. The javax validation annotations mark which
 * values a validator requires; they take effect only when Bean Validation is run on the object,
 * not in the setters, which store whatever they are given.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class AssignmentPolicy {
	/**
	 * Package-private like status, description and the label list, so same-package code can read
	 * it without the getter.
	 */
	String submitter;
	/**
	 * Validation rejects null and the empty string here.
	 */
	@NotNull
	@NotEmpty
	String status;
	String description;
	/**
	 * Stored and returned as the same list reference the caller passed.
	 */
	List<String> assigneeGroupNameSecurityLabels;

	// default constructor
	public AssignmentPolicy() {
	}

	/**
	 * Optional for validation, so a policy not yet saved can pass with no id.
	 */
	private String id;

	/**
	 * Required when validated; an empty name fails.
	 */
	@NotNull
	@NotEmpty
	private String policyName;
	private String applicationBundleId;
	/**
	 * The request record definition name is required while its GUID below is not, so a policy can
	 * be validated with the name alone.
	 */
	@NotNull
	@NotEmpty
	private String requestRecordDefinitionName;
	private String requestRecordDefinitionGuid;
	/**
	 * Field id kept as a string; required, while the matching name field below is not.
	 */
	@NotNull
	@NotEmpty
	private String groupAssignmentFieldId;
	private String groupAssignmentFieldName;
	/**
	 * Required like the group field id; the paired name is optional.
	 */
	@NotNull
	@NotEmpty
	private String individualAssignmentFieldId;
	private String individualAssignmentFieldName;
	/**
	 * The return code and description field ids and names carry no validation constraints and may
	 * stay null.
	 */
	private String returnCodeFieldId;
	private String returnCodeFieldName;
	private String returnCodeDescriptionFieldId;
	private String returnCodeDescriptionFieldName;
	/**
	 * Required non-null; as an Integer, zero passes while null fails.
	 */
	@NotNull
	private Integer individualLevelAssignment;
	
	/**
	 * Starts as an empty list, so a new policy returns an empty rule list rather than null until a
	 * setter replaces it.
	 */
	List<AssignmentRule> assignmentRules = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<String> getAssigneeGroupNameSecurityLabels() {
		return assigneeGroupNameSecurityLabels;
	}

	public void setAssigneeGroupNameSecurityLabels(List<String> assigneeGroupNameSecurityLabels) {
		this.assigneeGroupNameSecurityLabels = assigneeGroupNameSecurityLabels;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getApplicationBundleId() {
		return applicationBundleId;
	}

	public void setApplicationBundleId(String applicationBundleId) {
		this.applicationBundleId = applicationBundleId;
	}

	public String getRequestRecordDefinitionName() {
		return requestRecordDefinitionName;
	}

	public void setRequestRecordDefinitionName(String requestRecordDefinitionName) {
		this.requestRecordDefinitionName = requestRecordDefinitionName;
	}

	public String getRequestRecordDefinitionGuid() {
		return requestRecordDefinitionGuid;
	}

	public void setRequestRecordDefinitionGuid(String requestRecordDefinitionGuid) {
		this.requestRecordDefinitionGuid = requestRecordDefinitionGuid;
	}

	public String getGroupAssignmentFieldId() {
		return groupAssignmentFieldId;
	}

	public void setGroupAssignmentFieldId(String groupAssignmentFieldId) {
		this.groupAssignmentFieldId = groupAssignmentFieldId;
	}

	public String getGroupAssignmentFieldName() {
		return groupAssignmentFieldName;
	}

	public void setGroupAssignmentFieldName(String groupAssignmentFieldName) {
		this.groupAssignmentFieldName = groupAssignmentFieldName;
	}

	public String getIndividualAssignmentFieldId() {
		return individualAssignmentFieldId;
	}

	public void setIndividualAssignmentFieldId(String individualAssignmentFieldId) {
		this.individualAssignmentFieldId = individualAssignmentFieldId;
	}

	public String getIndividualAssignmentFieldName() {
		return individualAssignmentFieldName;
	}

	public void setIndividualAssignmentFieldName(String individualAssignmentFieldName) {
		this.individualAssignmentFieldName = individualAssignmentFieldName;
	}

	/**
	 * Returns the held list itself, so changes made by the caller change the policy's rules.
	 */
	public List<AssignmentRule> getAssignmentRules() {
		return assignmentRules;
	}

	/**
	 * Stores the given reference as is; passing null makes the getter return null afterwards.
	 */
	public void setAssignmentRules(List<AssignmentRule> rules) {
		this.assignmentRules = rules;
	}

	public Integer getIndividualLevelAssignment() {
		return individualLevelAssignment;
	}

	public void setIndividualLevelAssignment(Integer individualLevelAssignment) {
		this.individualLevelAssignment = individualLevelAssignment;
	}

	public String getReturnCodeFieldId() {
		return returnCodeFieldId;
	}

	public void setReturnCodeFieldId(String returnCodeFieldId) {
		this.returnCodeFieldId = returnCodeFieldId;
	}

	public String getReturnCodeFieldName() {
		return returnCodeFieldName;
	}

	public void setReturnCodeFieldName(String returnCodeFieldName) {
		this.returnCodeFieldName = returnCodeFieldName;
	}

	public String getReturnCodeDescriptionFieldId() {
		return returnCodeDescriptionFieldId;
	}

	public void setReturnCodeDescriptionFieldId(String returnCodeDescriptionFieldId) {
		this.returnCodeDescriptionFieldId = returnCodeDescriptionFieldId;
	}

	public String getReturnCodeDescriptionFieldName() {
		return returnCodeDescriptionFieldName;
	}

	public void setReturnCodeDescriptionFieldName(String returnCodeDescriptionFieldName) {
		this.returnCodeDescriptionFieldName = returnCodeDescriptionFieldName;
	}

}
