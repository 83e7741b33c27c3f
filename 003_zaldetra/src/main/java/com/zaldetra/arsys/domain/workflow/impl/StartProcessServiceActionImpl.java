/*
 * Describes a service action that starts a process by putting process terms onto the form-service
 * superclass. The sample process definition id is stored as the sample form name, and the input
 * and output parameter mappings are stored as the superclass's input and output field mappings.
 * Only the process definition id and the process instance id value are kept in this class. The
 * service name is a fixed constant. clone gives the copy its own lists of cloned field assignment
 * pairs for both mappings.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementer of StartProcessServiceAction.
 * 
 */
public class StartProcessServiceActionImpl extends FormServiceActionImpl implements StartProcessServiceAction {
	/**
	 * Process definition id
	 */
	Assignment processDefinitionId;
    private Value processInstanceIdValue;

	private static final long serialVersionUID = -7910165867602918396L;

	@Override
	public String getServiceName() {
		return "START_PROCESS";
	}

	@Override
	public Assignment getProcessDefinitionId() {
		return processDefinitionId;
	}

	@Override
	public void setProcessDefinitionId(Assignment processName) {
		this.processDefinitionId = processName;
	}

	@Override
	public String getSampleProcessDefinitionId() {
		// Because this reads the sample form name, setSampleFormName and
		// setSampleProcessDefinitionId change the same value.
		return super.getSampleFormName();
	}

	@Override
	public void setSampleProcessDefinitionId(String processName) {
		super.setSampleFormName(processName);
	}


	@Override
	public List<FieldAssignmentPair> getInputParameterMapping() {
		// The input parameter mapping and the superclass's input field mapping are one list; the
		// output mapping below works the same way.
		return super.getInputFieldMapping();
	}
	
	@Override
	public void setInputParameterMapping(List<FieldAssignmentPair> parameterMapping) {
		super.setInputFieldMapping(parameterMapping);
	}
	
	@Override
	public List<FieldAssignmentPair> getOutputParameterMapping() {
		return super.getOutputFieldMapping();
	}
	
	@Override
	public void setOutputParameterMapping(List<FieldAssignmentPair> parameterMapping) {
		super.setOutputFieldMapping(parameterMapping);
	}

    @Override
    public Value getProcessInstanceIdValue() {
        return processInstanceIdValue;
    }

    @Override
    public void setProcessInstanceIdValue(Value processInstanceIdValue) {
        this.processInstanceIdValue = processInstanceIdValue;

    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	// The superclass clone runs first; the lists it leaves on the copy are then replaced so
    	// that the copy does not share them with the original.
    	StartProcessServiceAction obj = (StartProcessServiceAction) super.clone();
    	List<FieldAssignmentPair> inputParamMapping = getInputParameterMapping();
    	if (inputParamMapping != null) {
    		ArrayList<FieldAssignmentPair> objInputParameterMapping = new ArrayList<FieldAssignmentPair>(); 
    		for (FieldAssignmentPair fieldAssignmentPair : inputParamMapping) {
    			objInputParameterMapping.add(fieldAssignmentPair.clone());
    		}
    		// This setter writes the superclass's input field mapping on the copy, which is where
    		// getInputParameterMapping reads from.
    		obj.setInputParameterMapping(objInputParameterMapping);
    	}
    	List<FieldAssignmentPair> outputParameterMapping = getOutputParameterMapping();
    	if (outputParameterMapping != null) {
    		ArrayList<FieldAssignmentPair> objOutputParameterMapping = new ArrayList<FieldAssignmentPair>(); 
    		for (FieldAssignmentPair fieldAssignmentPair : outputParameterMapping) {
    			objOutputParameterMapping.add(fieldAssignmentPair.clone());
    		}
    		// A null mapping is skipped, so the copy keeps whatever super.clone set for it.
    		obj.setOutputParameterMapping(objOutputParameterMapping);
    	}
    	return obj;
    }
}
