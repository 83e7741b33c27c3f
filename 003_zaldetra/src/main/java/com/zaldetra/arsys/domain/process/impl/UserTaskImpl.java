/*
 * Models a user-task flow element that names a form by guid, holds an Assignment for the entry id
 * and a Qualification for completing the task, and carries three lists of workflow variable
 * assignment pairs for input, output and cancel-time input. The constructor and setters store the
 * given objects as they are, with no copying or null checks. Cloning starts from the activity
 * superclass clone and then replaces the three lists with the results of cloneWorkflowVariableMap.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public class UserTaskImpl extends ProcessActivityImpl implements UserTask {
	private static final long serialVersionUID = -571736457696407664L;
	
    private String formGuid;
    private Assignment entryId;
    private Qualification completeTaskQualification;
    /**
     * The three lists are held by reference, so a caller that keeps and edits a list it passed in
     * changes this task as well.
     */
    private List<WorkflowVariableAssignmentPair> inputMap;
    private List<WorkflowVariableAssignmentPair> outputMap;
    private List<WorkflowVariableAssignmentPair> cancelTaskInputMap;
    
    /**
     * Leaves every task-specific field null.
     */
    public UserTaskImpl() {
        super(FlowElementType.USER_TASK);
    }

    public UserTaskImpl(String metadataDefName,
                        String guid,
                        String helpText,
                        MultiInstanceLoop activitiMultiInstanceLoop,
                        String formGuid,
                        Assignment entryId, 
                        Qualification completeTaskQualification,
                        List<WorkflowVariableAssignmentPair> inputMap,
                        List<WorkflowVariableAssignmentPair> outputMap, 
                        List<WorkflowVariableAssignmentPair> cancelTaskInputMap) { 
        super(metadataDefName, guid, helpText,
                FlowElementType.USER_TASK, activitiMultiInstanceLoop);
        this.formGuid = formGuid;
        this.entryId = entryId;
        this.completeTaskQualification = completeTaskQualification;
        this.inputMap = inputMap;
        this.outputMap = outputMap;
        this.cancelTaskInputMap = cancelTaskInputMap;
    }

    public String getFormGuid() {
        return formGuid;
    }

    public void setFormGuid(String formGuid) {
        this.formGuid = formGuid;
    }
    
    public Assignment getEntryId() {
        return entryId;
    }

    public void setEntryId(Assignment entryId) {
        this.entryId = entryId;
    }

    public Qualification getCompleteTaskQualification() {
        return completeTaskQualification;
    }

    public void setCompleteTaskQualification(Qualification completeTaskQualification) {
        this.completeTaskQualification = completeTaskQualification;
    }
    
    public List<WorkflowVariableAssignmentPair> getInputMap() {
        return inputMap;
    }

    public void setInputMap(List<WorkflowVariableAssignmentPair> inputMap) {
        this.inputMap = inputMap;
    }

    public List<WorkflowVariableAssignmentPair> getOutputMap() {
        return outputMap;
    }

    public void setOutputMap(List<WorkflowVariableAssignmentPair> outputMap) {
        this.outputMap = outputMap;
    }

    public List<WorkflowVariableAssignmentPair> getCancelTaskInputMap() {
        return cancelTaskInputMap;
    }

    public void setCancelTaskInputMap(
            List<WorkflowVariableAssignmentPair> cancelTaskInputMapping) {
        this.cancelTaskInputMap = cancelTaskInputMapping;
    }

    @Override
    public ProcessFlowElement clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // The cast relies on super.clone returning an instance of this class; formGuid, entryId
        // and completeTaskQualification stay as that clone left them.
        UserTaskImpl clonedUserTask = (UserTaskImpl) super.clone(extendMask, inheritMask);
        // Each list is passed through cloneWorkflowVariableMap and the result is installed through
        // the setter, replacing whatever list the superclass clone carried.
        clonedUserTask.setInputMap(cloneWorkflowVariableMap(inputMap));
        clonedUserTask.setOutputMap(cloneWorkflowVariableMap(outputMap));
        clonedUserTask.setCancelTaskInputMap(cloneWorkflowVariableMap(cancelTaskInputMap));
        return clonedUserTask;
    }
}
