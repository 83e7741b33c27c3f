package com.zaldetra.arsys.domain.workflow;

import java.util.List;

/**
 * Base of the SetFieldsFrom variants; server name and sample server name are separate properties,
 * set independently.
 */
public interface SetFieldsAction extends ActiveLinkAction,FilterAction,EscalationAction{
	
	/**
	 * gets the field value assignments
	 * @return the fieldAssignments
	 */
	public List<FieldAssignmentPair> getFieldAssignments();
	
	/**
	 * gets the Server name
	 * @return the serverName
	 */
	public String getServerName();
	
	
	/**
	 * sets the specified Server name
	 * @param serverName
	 */
	public void setServerName(String serverName);

	/**
	 * 
	 * @return SampleServer Name
	 */
	public String getSampleServerName();
	
	/**
	 * 
	 * @param serverName
	 */
	public void setSampleServerName(String serverName);
	
	/**
	 * sets the field value assignments
	 * @param fieldAssignments the fieldAssignments to set
	 */
	public void setFieldAssignments(List<FieldAssignmentPair> fieldAssignments);
}
