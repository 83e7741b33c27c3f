package com.zaldetra.arsys.server.domain.ebo.smartapptracker;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A definition that a smart application upgrade created and that a rollback must delete: its
 * type (as the bundle metadata names it) and its name. Stored as JSON with the keys
 * definitionType and definitionName.
 */
public class SmartAppRollbackDeleteDefinitionInfo {

	@JsonProperty("definitionType")
	private String definitionType;

	@JsonProperty("definitionName")
	private String definitionName;

	public SmartAppRollbackDeleteDefinitionInfo() {
	}

	public SmartAppRollbackDeleteDefinitionInfo(String definitionType, String definitionName) {
		this.definitionType = definitionType;
		this.definitionName = definitionName;
	}

	public String getDefinitionType() {
		return definitionType;
	}

	public void setDefinitionType(String definitionType) {
		this.definitionType = definitionType;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	@Override
	public String toString() {
		return "SmartAppRollbackDeleteDefinitionInfo [definitionType=" + definitionType + ", definitionName="
				+ definitionName + "]";
	}
}
