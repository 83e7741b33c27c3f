package com.zaldetra.arsys.domain.process;

import java.util.List;

/**
 * Activity that runs the action named by actionTypeName. Inputs and outputs are separate lists of
 * assignment pairs, so mapping into the action and mapping back out are set independently.
 */
public interface ServiceTask extends ProcessActivity {

	public String getActionTypeName();

	public void setActionTypeName(String actionTypeName);

	/**
	 * Returns the inputMap used to pass inputs to ServiceTask
	 * @return the List of input variable
	 */
	public List<WorkflowVariableAssignmentPair> getInputMap();
	
	/**
	 * Adds the parameters that provide inputs to ServiceTask. The default action is to copy the Value from the source 
	 * process to the target process. A ServiceTask can override this by specifying one or more AssignmentPairMap elements.
	 * @param inputMap - The Map of inputs
	 */
	public void setInputMap(List<WorkflowVariableAssignmentPair> inputMap);
	
	/**
	 * Adds the parameters that specify outputs from a ServiceTask. The default action is to copy the Value from the source
	 * process to the target process. A ServiceTask can override this by specifying one or more AssignmentPairMap elements.
	 * @param outputMap - the Map of outputs
	 */
	public void setOutputMap(List<WorkflowVariableAssignmentPair> outputMap);
	
	
	/**
	 * Returns the parameters that specify outputs from a ServiceTask.
	 * @return the List of outputs
	 */
	public List<WorkflowVariableAssignmentPair> getOutputMap();
	
	
}
