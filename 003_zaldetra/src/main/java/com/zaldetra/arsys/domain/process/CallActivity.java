package com.zaldetra.arsys.domain.process;

import java.util.List;

/**
 * Activity that invokes another process, referenced by a qualified name string rather than an
 * object. Inputs and outputs are kept as two separate lists of assignment pairs, so each direction
 * is mapped on its own. The sample process id is a separate string with no link to the called id
 * in this contract.
 */
public interface CallActivity extends ProcessActivity {

	/**
	 * Returns the qualified name of the process to be called.
	 *
	 * @return the qualified process name
	 */
	public String getCalledProcessId();

	/**
	 * Sets the qualified name of the process to be called.
	 *
	 * @param calledProcessId
	 *            the processId of the called process
	 */
	public void setCalledProcessId(String calledProcessId);
	
	/**
	 * Returns all the WorkflowVariableAssignmentPairs that provide inputs from enclosing process to
	 * enclosedProcess
	 * @return inputMap list of input map variables
	 */
	public List<WorkflowVariableAssignmentPair> getInputMap();

	/**
	 * Adds the parameters that map input from the enclosing business process. 
	 * The default action is to copy the Value from the target process to the source process. 
	 * A call activity can override this by specifying one or more AssignmentPairMap elements.
	 * @param inputMap AssignmentPairMap elements
	 */
	public void setInputMap(List<WorkflowVariableAssignmentPair> inputMap);
	/**
	 * Returns all the WorkflowVariableAssignmentPairs that provide outputs to enclosing process from
	 * enclosedProcess
	 * @return outputMap list of output map variables
	 */
	public List<WorkflowVariableAssignmentPair> getOutputMap();
	
	/**
	 * Adds the parameters that map output from the enclosing business process. 
	 * The default action is to copy the Value from the target process to the source process. 
	 * A call activity can override this by specifying one or more AssignmentPairMap elements.
	 * @param outputMap AssignmentPairMap elements
	 */
	public void setOutputMap(List<WorkflowVariableAssignmentPair> outputMap);
	
	/**
	 * Returns the sampleProcessId set for the CallActivity
	 * @return the sample process id
	 */
	public String getSampleProcessId();
	
	
	/**
	 * Sets the sample process id
	 * @param sampleProcessId the sample process id
	 */
	public void setSampleProcessId(String sampleProcessId);


}
