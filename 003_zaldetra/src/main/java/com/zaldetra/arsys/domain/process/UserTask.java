package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

/**
 * Activity tied to a form by guid, with the entry id given as an assignment and a qualification
 * for completion. Three separate lists map values: inputs, outputs, and the inputs used when the
 * task is cancelled.
 */
public interface UserTask extends ProcessActivity {

	public String getFormGuid();

	public void setFormGuid(String formGuid);

	/**
	 * The entry id is an Assignment, so it may be evaluated rather than given as a fixed string.
	 */
	public Assignment getEntryId();

	public void setEntryId(Assignment entryId);

	public Qualification getCompleteTaskQualification();

	public void setCompleteTaskQualification(
			Qualification completeTaskQualification);
	
	/**
	 * Returns the inputMap used to specify inputs to associated form for the
	 * usertask
	 * 
	 * @return the list of inputs
	 */
	public List<WorkflowVariableAssignmentPair> getInputMap();

	/**
	 * 
	 * @param inputMap
	 *            - the usertask input list to be set
	 */
	public void setInputMap(List<WorkflowVariableAssignmentPair> inputMap);

	/**
	 * 
	 * @return the list of outputs
	 */
	public List<WorkflowVariableAssignmentPair> getOutputMap();

	/**
	 * Adds the parameters that specify outputs to associated form for the
	 * usertask
	 * 
	 * @param outputMap
	 *            new list of outputs for user tasks
	 */
	public void setOutputMap(List<WorkflowVariableAssignmentPair> outputMap);

	/**
	 * Get the list of Cancel inputs to this usertask to the associated form. 
	 * 
	 * @return the list of the defined inputs
	 */
	public List<WorkflowVariableAssignmentPair> getCancelTaskInputMap();

	/**
	 * Set the list of Cancel inputs to this UserTask to the associated form.
	 * 
	 * @param cancelTaskInputMap
	 *            the list of cancel inputs
	 */
	public void setCancelTaskInputMap(List<WorkflowVariableAssignmentPair> cancelTaskInputMap);

}
