/*
 * Plain holder pairing a record definition name with a list of flow group names. The setter stores
 * the caller's list itself, so later edits to that list show here.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

import java.util.List;

public class ApprovalConfiguration {

	
	private String recordDefinitionName;
	
	private List<String> flowGroups;

	public String getRecordDefinitionName() {
		return recordDefinitionName;
	}

	public void setRecordDefinitionName(String recordDefinitionName) {
		this.recordDefinitionName = recordDefinitionName;
	}

	public List<String> getFlowGroups() {
		return flowGroups;
	}

	public void setFlowGroups(List<String> flowGroups) {
		this.flowGroups = flowGroups;
	}
}
