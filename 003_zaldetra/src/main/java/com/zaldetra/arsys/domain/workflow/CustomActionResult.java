package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;

import java.util.List;

public interface CustomActionResult extends Assignment {

   /**
    * Gets the list of output assignments that fill variables that have already been 
    * defined on the form.  If available, these are separate from the variable
    * assignments in the inputMapping.
    * 
    * @return The list of assignments to fields.
    */
   public List<FieldAssignmentPair> getOutputAssignments();

   /**
    * Sets the list of output assignments that fill variables that have already been 
    * defined on the form.  If available, these are separate from the variable
    * assignments in the inputMapping.
    * 
    * @param assignments The array of assignments to fields.
    */
   public void setOutputAssignments(List<FieldAssignmentPair> assignments);
   
   /**
    * Input assignments fill workflow variables and are kept apart from getOutputAssignments, which
    * write to form fields.
    */
   public List<WorkflowVariableAssignmentPair> getInputAssignments();
   
   public void setInputAssignments(List<WorkflowVariableAssignmentPair> assignments);

   /**
    * Free-text name of the action type. No enum constrains it here.
    */
   public String getActionTypeName();

   public void setActionTypeName(String actionTypeName);
}
