/*
 * Holds one config data item for a smart app rollback delete: a form name, an entry id and a
 * record id. Jackson builds it through the annotated constructor, and it has no setters, so the
 * values are fixed once it is built.
 */
package com.zaldetra.arsys.server.domain.ebo.smartapptracker;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SmartAppRollbackDeleteConfigDataInfo {

	private String formName;
	private String entryId;
	private String recordId;

	/**
	 * Jackson matches each JSON key to the parameter with the same name, and under its default
	 * settings an absent key arrives as null.
	 */
	@JsonCreator
	public SmartAppRollbackDeleteConfigDataInfo(@JsonProperty("formName") String formName,
			                                    @JsonProperty("entryId")  String entryId,
			                                    @JsonProperty("recordId")   String recordId) {
		this.formName = formName;
		this.entryId = entryId;
		this.recordId = recordId;
	}

	public String getFormName()  {
		return formName;
	}

	public String getEntryId() {
		return entryId;
	}

	public String getRecordId() {
		return recordId;
	}

	@Override
	public String toString() {
		return "SmartAppRollbackDeleteConfigDataInfo [formName=" + formName + ", entryId=" + entryId + ", recordId=" + recordId + "]";
	}
}
