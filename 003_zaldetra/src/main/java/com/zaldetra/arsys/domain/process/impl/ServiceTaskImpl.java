/*
 * Models a SERVICE_TASK flow element that runs a named action type, with workflow variable
 * assignment pairs for the values passed in and read back out. Cloning extends the activity clone
 * by replacing both pair lists with results from the inherited cloneWorkflowVariableMap helper,
 * which takes no masks.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ServiceTask;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;

import java.util.List;

/**
 * The Service Task POJO. 
 *
 */
public class ServiceTaskImpl extends ProcessActivityImpl implements ServiceTask {
    
	private static final long serialVersionUID = 8181759134298222495L;
	private String actionTypeName;
    private List<WorkflowVariableAssignmentPair> inputMap;
    private List<WorkflowVariableAssignmentPair> outputMap;
    
    /**
     * Sets only the type; the action name and both lists stay null.
     */
    public ServiceTaskImpl() {
    	super(FlowElementType.SERVICE_TASK);      
    }

    public ServiceTaskImpl(String metadataDefName, String guid, String helpText, MultiInstanceLoop activitiMultiInstanceLoop,
                                String actionTypeName,  List<WorkflowVariableAssignmentPair> inputMap, List<WorkflowVariableAssignmentPair> outputMap) {
        // The type and multi-instance loop go to the activity superclass; the action name and both
        // lists are kept by reference.
        super(metadataDefName, guid, helpText, FlowElementType.SERVICE_TASK, activitiMultiInstanceLoop); 
        this.actionTypeName = actionTypeName;
        this.inputMap = inputMap;
        this.outputMap = outputMap;
    }

	@Override
    public String getActionTypeName() {
        return actionTypeName;
    }

	@Override
    public void setActionTypeName(String actionTypeName) {
        this.actionTypeName = actionTypeName;
    }

	@Override
    public List<WorkflowVariableAssignmentPair> getInputMap() {
        return inputMap;
    }

	@Override
    public void setInputMap(List<WorkflowVariableAssignmentPair> inputMap) {
        this.inputMap = inputMap;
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
    public ProcessFlowElement clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		ServiceTaskImpl clonedElement = (ServiceTaskImpl) super.clone(extendMask, inheritMask);
		// Input and output lists pass through the same helper, so both are treated alike, and the
		// masks are not passed on to it.
		clonedElement.setInputMap(cloneWorkflowVariableMap(inputMap));
		clonedElement.setOutputMap(cloneWorkflowVariableMap(outputMap));
		return clonedElement;
	}
}
