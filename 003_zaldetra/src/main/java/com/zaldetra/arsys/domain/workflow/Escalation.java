package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

/**
 * An interface for a ARSystem escalation.
 */
public interface Escalation extends WorkflowDef {
   /**
    * Get the Guid for this Escalation object.
    * @return Guid guid used to identify this escalation object.
    */
   @Override
   public String getGuid();

   /**
    * Set the GUID for this escalation object.
    * GUID is automatically set by backend when creating a new escalation.
    * @param guid The GUID.
    */
   @Override
   public void setGuid(String guid);


   /**
    * Get the enable field for this escalation.
    * @return true if the escalation is enabled, otherwise false.
    */
   public boolean isEnable();

   /**
    * Sets the enable field for this escalation.
    * @param enable true if the escalation is enabled, otherwise false.
    */
   public void setEnable(boolean enable);


   /**
    * Get the escalation criteria/schedule for this escalation.
    * @return escalation time criteria.
    */
   public com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria getEscalationTm();

   /**
    * Set the escalation criteria/schedule for this escalation.
    * @param escalationTm the escalation time criteria.
    */
   public void setEscalationTm(com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria escalationTm);

   /**
    * Gets the array of forms that reference this escalation.
    * @return the list of form names.
    */
   @Override
   public List<String> getFormList();

   /**
    * Sets the array of forms that reference this escalation.
    */
   @Override
   public void setFormList(List<String> formList);

   /**
    * Gets the primary form of this escalation.
    * @return the primary form name.
    */
   @Override
   public String getPrimaryForm();

   /**
    * Get the qualification used by this escalation.
    * @return the qualification used by this escalation.
    */
   public Qualification getQualification();

   /**
    * Sets the qualification used by this escalation.
    * @param qualification the qualification to set.
    */
   public void setQualification(com.zaldetra.arsys.domain.qual.Qualification qualification);

   /**
    * The list of actions that are associated with this escalation.
    * If the qualification evaluates true these actions are executed.
    *
    * @see com.zaldetra.arsys.domain.workflow.EscalationAction
    */
   public List<EscalationAction> getActionList();

   /**
    * The list of actions that are associated with this escalation.
    * If the qualification evaluates true these actions are executed.
    *
    * @param actionList
    * @see com.zaldetra.arsys.domain.workflow.EscalationAction
    */
   public void setActionList(List<EscalationAction> actionList);

   /**
    * The list of actions that are associated with this escalation.
    * If the qualification evaluates false these actions are executed.
    *
    * @see com.zaldetra.arsys.domain.workflow.EscalationAction
    */
   public List<EscalationAction> getElseList();

   /**
    * The list of actions that are associated with this escalation.
    * If the qualification evaluates false these actions are executed.
    *
    * @param actionList
    * @see com.zaldetra.arsys.domain.workflow.EscalationAction
    */
   public void setElseList(List<EscalationAction> actionList);

   /**
    *  @return The escalation pool assigned to this escalation.
    */
   public int getPoolNumber();
   
   /**
    * Redeclared public so an escalation can be copied through this interface. Callers must still
    * handle CloneNotSupportedException.
    */
   public Object clone() throws CloneNotSupportedException;
   
   /**
    * This overloads equals and does not override equals(Object). HashSet, HashMap and plain equals
    * calls never reach it, so two escalations that match under the criteria may still count as
    * different there. The criteria decide which properties are compared, and the result changes
    * with the criteria passed.
    */
   boolean equals(Escalation other, EscalationSetCriteria criteria);
   
   /**
    * Moves references from field oldId to newId for the named form, with the criteria selecting
    * which parts are examined. Failures are reported as ARException, so callers need to handle
    * that checked exception. The form name is given separately because an escalation can reference
    * several forms through getFormList.
    */
   void changeFieldId( EscalationSetCriteria criteria, String formName, int oldId, int newId ) throws ARException;
}
