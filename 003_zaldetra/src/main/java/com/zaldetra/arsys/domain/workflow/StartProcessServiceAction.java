package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

/**
 * Action interface for starting a process
 * 
 * @see ProcessServiceAction
 * @see EscalationAction
 */
public interface StartProcessServiceAction extends ProcessServiceAction, DynamicReferenceAware
{
	
	/** get the sample Process Definition ID */
	public String getSampleProcessDefinitionId();
	
	/** set the sample Process Definition ID */
	public void setSampleProcessDefinitionId(String sampleProcessDefinitionId);

	/** get the inputParameterMapping / value pairs */
	public List<FieldAssignmentPair> getInputParameterMapping();
	
	/** set the Input Assignments */
	public void setInputParameterMapping(List<FieldAssignmentPair> inputParameterMapping);
	
	/** get the OutputParameterMapping / value pairs */
	public List<FieldAssignmentPair> getOutputParameterMapping();
	
	/** set the OutputParameterMapping */
	public void setOutputParameterMapping(List<FieldAssignmentPair> outputParameterMapping);
		
	/** get the process instance id value. */
	public Value getProcessInstanceIdValue();
	
	/** set the process instance id value. */
	public void setProcessInstanceIdValue(Value processInstanceIdValue);
}
