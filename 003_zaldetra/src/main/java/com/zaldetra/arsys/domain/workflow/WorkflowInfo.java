package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.List;

/**
 * Workflow info on top of metadata info: primary form, form list and full form list, with app
 * owner as the only settable value.
 */
public interface WorkflowInfo extends MetadataInfo {

	/**
	 * Workflow info
	 */
	
	public String getPrimaryForm();

	public int getAppOwner();
	
	public void setAppOwner(int appOwner);
	
	public List<String> getFormList();
	
	public List<String> getFullFormList();
}
