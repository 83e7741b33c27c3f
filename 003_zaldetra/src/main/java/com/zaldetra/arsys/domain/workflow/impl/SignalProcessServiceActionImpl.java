/*
 * Holds the settings of a service action that signals a running process: a process definition id
 * and a correlation id as assignments, a receive-task id, a correlation type, callback key values
 * and a signal parameter mapping. The service name is a constant, not a stored value. The setters
 * keep the lists they are given and the getters return those same lists, so a caller's later edits
 * show up in the action. clone is what separates two copies: after cloning the superclass state it
 * gives the copy new lists built from per-element clones.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides an implementation of the SignalProcess service.
 */
public class SignalProcessServiceActionImpl extends ServiceActionImpl implements SignalProcessServiceAction {
	
    private static final long serialVersionUID = -7894417915005063367L;
	private Assignment processDefinitionId;
	private String receiveTaskId;
	private CorrelationType correlationType;
    private Assignment correlationId;
	/**
	 * Read and written through getCallbackKeyValues and setCallbackKeyValues.
	 */
	private List<WorkflowVariableAssignmentPair> callbackValues;
	private List<FieldAssignmentPair> signalParameterMapping;
    
	/**
	 * @return the serviceName
	 */
	@Override
	public String getServiceName() {
		// This override ignores any service name held by the superclass, so every instance reports
		// the same name.
		return "SIGNAL_PROCESS";
	}

	/**
	 * @return the processDefinitionId
	 */
	@Override
	public Assignment getProcessDefinitionId() {
		return processDefinitionId;
	}

	/**
	 * @param processDefinitionId the processDefinitionId to set
	 */
	@Override
	public void setProcessDefinitionId(Assignment processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}
    

	/**
	 * @return the receiveTaskId
	 */
	@Override
	public String getReceiveTaskId() {
		return receiveTaskId;
	}

	/**
	 * @param receiveTaskId the receiveTaskId to set
	 */
	@Override
	public void setReceiveTaskId(String receiveTaskId) {
		this.receiveTaskId = receiveTaskId;
	}

	/**
	 * @return the correlationId
	 */
	@Override
	public Assignment getCorrelationId() {
		return correlationId;
	}

	/**
	 * @param correlationId the correlationId to set
	 */
	@Override
	public void setCorrelationId(Assignment correlationId) {
		this.correlationId = correlationId;
	}

	/**
	 * @return the correlationType
	 */
	@Override
	public CorrelationType getCorrelationType() {
		return correlationType;
	}

	/**
	 * @param correlationType the correlationType to set
	 */
	@Override
	public void setCorrelationType(CorrelationType correlationType) {
		this.correlationType = correlationType;
	}

	/**
	 * @return the callbackValues
	 */
	@Override
	public List<WorkflowVariableAssignmentPair> getCallbackKeyValues() {
		return callbackValues;
	}

	/**
	 * @param callbackKeyValues the callbackValues to set
	 */
	@Override
	public void setCallbackKeyValues(List<WorkflowVariableAssignmentPair> callbackKeyValues) {
		this.callbackValues = callbackKeyValues;
	}
	
	/**
	 * @return the signalParameterMapping
	 */
	@Override
	public List<FieldAssignmentPair> getSignalParameterMapping() {
		return signalParameterMapping;
	}
	
	/**
	 * @param parameterMapping the signalParameterMapping to set
	 */
	@Override
	public void setSignalParameterMapping(List<FieldAssignmentPair> parameterMapping) {
		this.signalParameterMapping = parameterMapping;
	}
    
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The cast assumes super.clone returns an instance of this class, which is what lets the
		// setters below be called on the copy.
		SignalProcessServiceAction obj = (SignalProcessServiceAction) super.clone();
		// The local has the same name as the field and hides it; it is read through the getter.
		List<WorkflowVariableAssignmentPair> callbackValues = getCallbackKeyValues();
		if (callbackValues != null) {
		    // A new list keeps later additions or removals on the copy away from the original's
		    // list, and cloning each pair keeps edits to a pair from reaching the other object. An
		    // empty list produces an empty new list.
		    ArrayList<WorkflowVariableAssignmentPair> objCallbackValues = new ArrayList<WorkflowVariableAssignmentPair>();
		    for (WorkflowVariableAssignmentPair workflowAssignmentPair : callbackValues) {
		        objCallbackValues.add(workflowAssignmentPair.clone());
            }
		    obj.setCallbackKeyValues(objCallbackValues);
		}
		
		// The signal parameter mapping gets the same treatment; when it is null, the copy keeps
		// whatever super.clone gave it.
		List<FieldAssignmentPair> signalParamMapping = getSignalParameterMapping();
		if (signalParamMapping != null) {
		    ArrayList<FieldAssignmentPair> objSignalParameterMapping = new ArrayList<FieldAssignmentPair>();
		    for (FieldAssignmentPair workflowAssignmentPair : signalParamMapping) {
                objSignalParameterMapping.add(workflowAssignmentPair.clone());
            }
		    obj.setSignalParameterMapping(objSignalParameterMapping);
        }
		return obj;
	}
}
