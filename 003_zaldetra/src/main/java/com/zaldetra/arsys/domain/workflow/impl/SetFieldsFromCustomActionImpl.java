/*
 * A set-fields action driven by a named custom action type, with both server names fixed to "@".
 * It holds a list of workflow variable input assignments next to the inherited field assignments.
 * equals adds the type name and input list to the base comparison, and clone deep-copies both
 * lists. hashCode is inherited and covers only the field assignments, so objects equal here still
 * hash alike.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCustomAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SetFieldsFromCustomActionImpl extends SetFieldsActionImpl implements ActiveLinkAction, FilterAction,
        Cloneable, Serializable, SetFieldsFromCustomAction
{

	private static final long serialVersionUID = -3851344820032091292L;

	private List<WorkflowVariableAssignmentPair> inputAssignments;
    private String actionTypeName;

    public SetFieldsFromCustomActionImpl(String actionTypeName, List<WorkflowVariableAssignmentPair> inputAssignments, List<FieldAssignmentPair> fieldList)
    {
        super("@", "@", fieldList);// sets both fromServer and sampleServer to "@"
        this.actionTypeName = actionTypeName;
        // The input list is stored by reference, so caller changes show through
        // getInputAssignments until the action is cloned.
        this.inputAssignments = inputAssignments;
    }
    
    public List<WorkflowVariableAssignmentPair> getInputAssignments()
    {
        return inputAssignments;
    }

    public void setInputAssignments(List<WorkflowVariableAssignmentPair> inputAssignments)
    {
        this.inputAssignments = inputAssignments;
    }
    
    public String getActionTypeName()
    {
        return actionTypeName;
    }

    public void setActionTypeName(String actionTypeName)
    {
        this.actionTypeName = actionTypeName;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The base comparison runs first and already rejects anything that is not a
        // SetFieldsActionImpl; the type test then narrows to this class before the cast.
        if (!super.equals(obj) || !(obj instanceof SetFieldsFromCustomActionImpl))
        {
            return false;
        }
        SetFieldsFromCustomActionImpl other = (SetFieldsFromCustomActionImpl) obj;
        return Objects.equals(actionTypeName, other.actionTypeName)
                && Objects.equals(inputAssignments, other.inputAssignments);
    }

    @Override
	public SetFieldsFromCustomAction clone() 
	    throws CloneNotSupportedException
	{
		// The base clone deep-copies the field assignments but still shares the input list. The
		// next line replaces it; without that, edits to the clone's inputs would reach this
		// action.
		SetFieldsFromCustomAction clonedSetFieldsFromCustomAction = (SetFieldsFromCustomActionImpl) super.clone();
		clonedSetFieldsFromCustomAction.setInputAssignments(cloneWorkflowVariableMap(this.inputAssignments));
		return clonedSetFieldsFromCustomAction;
	}
    
    /**
     * Clones the given list of workflow variable assignments.
     * @param variableAssignmentPairs the assignments to clone
     * @return a new list holding a clone of each assignment, or null if the given list is null
     * @throws CloneNotSupportedException
     */
    private List<WorkflowVariableAssignmentPair> cloneWorkflowVariableMap(List<WorkflowVariableAssignmentPair> variableAssignmentPairs)
        throws CloneNotSupportedException
    {
        // A null input list stays null in the clone instead of becoming empty.
        if(variableAssignmentPairs == null)
        {
            return null;
        }
        
        List<WorkflowVariableAssignmentPair> clonedVariableAssignmentPairs = new ArrayList<WorkflowVariableAssignmentPair>();
        for(WorkflowVariableAssignmentPair variableAssignmentPair : variableAssignmentPairs)
        {
            clonedVariableAssignmentPairs.add(variableAssignmentPair.clone());
        }
        
        return clonedVariableAssignmentPairs;
    }
}
