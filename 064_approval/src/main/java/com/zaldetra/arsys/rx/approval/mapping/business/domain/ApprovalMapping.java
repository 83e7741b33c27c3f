/*
 * Holds the fields of one approval mapping as plain properties: the record definition and
 * qualification it applies to, an approval flow by name and process definition GUID, a precedence,
 * a default value and audit text. The class holds no logic; callers fill and read it through the
 * getters and setters.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson drops null properties when serializing, so unset fields are left out of the JSON
 * entirely.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApprovalMapping {

	/**
	 * Kept separately from recordDefinition below; the two are set and read independently.
	 */
	private String	approvalMappingRecordDefinition;

	private String	recordDefinition;

	private String	id;

	private String	description;

	private String	qualification;

	private String	approvalFlowName;

	private String	approvalFlowProcessDefinitionGUID;

	/**
	 * Boxed so an unset precedence stays null and is omitted from the JSON, rather than being
	 * written as 0.
	 */
	private Integer	precedence;

	/**
	 * Binds this field to the JSON key "defaultValue"; it is boxed, so it may be null.
	 */
	@JsonProperty("defaultValue")
	private Integer	defaultValue;

	private String	auditText;

	public String getRecordDefinition() {
		return recordDefinition;
	}

	public void setRecordDefinition(String recordDefinition) {
		this.recordDefinition = recordDefinition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQualification() {
		return qualification;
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

	public String getAuditText() {
		return auditText;
	}

	public void setAuditText(String auditText) {
		this.auditText = auditText;
	}

	public String getApprovalMappingRecordDefinition() {
		return approvalMappingRecordDefinition;
	}

	public void setApprovalMappingRecordDefinition(String approvalMappingRecordDefinition) {
		this.approvalMappingRecordDefinition = approvalMappingRecordDefinition;
	}

	public String getApprovalFlowName() {
		return approvalFlowName;
	}

	public void setApprovalFlowName(String approvalFlowName) {
		this.approvalFlowName = approvalFlowName;
	}

	public String getApprovalFlowProcessDefinitionGUID() {
		return approvalFlowProcessDefinitionGUID;
	}

	public void setApprovalFlowProcessDefinitionGUID(String approvalFlowProcessDefinitionGUID) {
		this.approvalFlowProcessDefinitionGUID = approvalFlowProcessDefinitionGUID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Integer defaultValue) {
		this.defaultValue = defaultValue;
	}

}
