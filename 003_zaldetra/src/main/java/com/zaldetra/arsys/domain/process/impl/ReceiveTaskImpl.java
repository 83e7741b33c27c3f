/*
 * Models a RECEIVE_TASK flow element that waits for a signal, holding signal parameter names,
 * output assignment pairs for workflow variables, and callback keys mapped to assignments. Its
 * clone extends the activity clone by giving the copy its own signal list and callback map, with
 * each Assignment cloned, and an output list from the inherited cloneWorkflowVariableMap helper.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ReceiveTask;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Receive Task POJO. 
 *
 */
public class ReceiveTaskImpl extends ProcessActivityImpl implements ReceiveTask {
    
	private static final long serialVersionUID = 4073963459341439329L;
	private List<String> signalParameters;
	private List<WorkflowVariableAssignmentPair> outputMap;
	private Map<String, Assignment> callbackKeyValues;

    /**
     * The RECEIVE_TASK type and multi-instance loop go to the activity superclass; the three
     * collections are stored by reference, not copied.
     */
    public ReceiveTaskImpl(String metadataDefName, String guid, String helpText, MultiInstanceLoop activitiMultiInstanceLoop, List<String> signalParameters,
            List<WorkflowVariableAssignmentPair> outputMap, Map<String, Assignment> callbackKeyValues) {
        super(metadataDefName, guid, helpText, FlowElementType.RECEIVE_TASK, activitiMultiInstanceLoop);
        this.signalParameters = signalParameters;
        this.outputMap = outputMap;
        this.callbackKeyValues = callbackKeyValues;
    }
    
    /**
     * Signal parameters, output map and callback values stay null.
     */
    public ReceiveTaskImpl() {
        super(FlowElementType.RECEIVE_TASK);
    }

    @Override
    public List<String> getSignalParameters() {
        return signalParameters;
    }

    @Override
    public void setSignalParameters(List<String> signalParameters) {
        this.signalParameters = signalParameters;
    }

    @Override
    public ProcessFlowElement clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        ReceiveTaskImpl clonedElement = (ReceiveTaskImpl) super.clone(extendMask, inheritMask);
        // A null list is left as the superclass clone set it; otherwise a new list holding the
        // same strings is installed.
        if (signalParameters != null){
            List<String> clonedSignalParameters = new ArrayList<String>();
            for (String signal : signalParameters) {
                clonedSignalParameters.add(signal);
            }
            clonedElement.setSignalParameters(clonedSignalParameters);
        }
        clonedElement.setOutputMap(cloneWorkflowVariableMap(outputMap));
        clonedElement.setCallbackKeyValues(cloneCallbackKeyValues(callbackKeyValues));
        return clonedElement;
    }

    private Map<String, Assignment> cloneCallbackKeyValues(Map<String, Assignment> callbackKeyValues) throws CloneNotSupportedException {
        if(callbackKeyValues == null) {
            return null; 
        }
        // The copy is always a TreeMap, so it iterates in key order whatever map type the source
        // was; null input gives null.
        Map<String, Assignment> clonedCallbackKeyValues = new TreeMap<String, Assignment>();
        for (Map.Entry<String, Assignment> callbackKeyValue : callbackKeyValues.entrySet()) {
            // Each Assignment is cloned, so the copy holds its own assignment objects under the
            // same keys.
            clonedCallbackKeyValues.put(callbackKeyValue.getKey(), (Assignment)callbackKeyValue.getValue().clone());
        }
        return clonedCallbackKeyValues;
    }

    @Override
    public List<WorkflowVariableAssignmentPair> getOutputMap() {
        return outputMap;
    }

    @Override
    public void setOutputMap(List<WorkflowVariableAssignmentPair> outputMap) {
        this.outputMap = outputMap;
    }

    @Override
    public Map<String, Assignment> getCallbackKeyValues() {
        return callbackKeyValues;
    }

    @Override
    public void setCallbackKeyValues(Map<String, Assignment> callbackKeyValues) {
        this.callbackKeyValues = callbackKeyValues;
    }
}
