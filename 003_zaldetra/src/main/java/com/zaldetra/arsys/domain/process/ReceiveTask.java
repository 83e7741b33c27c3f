package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.assignment.Assignment;

import java.util.List;
import java.util.Map;

/**
 * Activity that waits for a signal. Callback keys are plain strings, such as two field ids joined
 * by a pipe, and each maps to the assignment that receives its value.
 */
public interface ReceiveTask extends ProcessActivity {

	/**
	 * Get the SignalParameterList, which is the list of the signal parameter
	 * names.
	 * 
	 * @return the names of the signal parameters in a list
	 */
	public List<String> getSignalParameters();

	/**
	 * Sets the SignalParameterList.
	 * 
	 * @param signalParameters
	 *            string that details the list of signal parameter names
	 */
	public void setSignalParameters(List<String> signalParameters);

	/**
	 * Returns the outputmap used to preserve inputs to the receive task
	 * 
	 * @return the List of outputs
	 */
	public List<WorkflowVariableAssignmentPair> getOutputMap();

	/**
	 * Sets the outputmap used to preserve inputs to the receive task
	 */
	public void setOutputMap(List<WorkflowVariableAssignmentPair> outputMap);

	/**
	 * Sets the mapping between String parameters like field Ids to Assignments.
	 * So for instance “123|555”-> $ProcessVariable$.Param1
	 * 
	 * @param callbackKeyValues - String to Assignment mapping
	 */
	public void setCallbackKeyValues(Map<String, Assignment> callbackKeyValues);

	/**
	 * Gets the mapping between String parameters like field Ids to Assignments.
	 * So for instance “123|555”-> $ProcessVariable$.Param1
	 */
	public Map<String, Assignment> getCallbackKeyValues();
}
