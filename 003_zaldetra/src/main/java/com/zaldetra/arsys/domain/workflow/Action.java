package com.zaldetra.arsys.domain.workflow;

/**
 * This is the super class for (filter, escalation, active link) actions.
 */
public interface Action extends Cloneable{
	/**
	 * Gets the workflow def associated with this action.
	 * 
	 * @return The workflow def.
	 */
	public WorkflowDef getWorkflowDef();

	/**
	 * Sets the workflow def associated with this action.
	 * @param wfDef the workflow def.
	 */
	public void setWorkflowDef(WorkflowDef wfDef);

	/**
	 * Redeclared public so an action can be copied through this interface, since Object's own
	 * clone is protected.
	 */
	public Object clone() throws CloneNotSupportedException;
   /***
	* Gets the type associated with this action.
	* 
	* @return The type of this action.
	*/
	public WorkflowActionType getActionType();
}
