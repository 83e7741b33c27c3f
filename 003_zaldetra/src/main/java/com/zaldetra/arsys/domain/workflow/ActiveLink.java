package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Collection;
import java.util.List;

/**
 * An interface for a AR system active link.
 */
public interface ActiveLink extends WorkflowDef,ActiveLinkInfo, PermissionAware<NotApplicablePermissionLevel>{
   /**
    * Get the order property of this active link.
    * @return the order of this active link.
    */
   public int getOrder();

   /**
    * Set the order property of this active link.
    * @param order The order to set.
    */
   public void setOrder(int order);

   /**
    * Get the execute mask of this active link.
    * @return the execute mask of this active link.
    */
   public int getExecuteMask();

   /**
    * Set the execute mask of this active link.
    * @param executeMask the mask to set.
    */
   public void setExecuteMask(int executeMask);

   /**
    * Get the Enable field for this active link.
    * If a link is disabled it will not execute.
    * @return true if this link is enabled.
    */
   public boolean isEnable();

   /**
    * Set the Enable field for this active link.
    * If a link is disabled it will not execute.
    * @param enable Set the enable flag for this active link.
    */
   public void setEnable(boolean enable);

   /**
    * Get the control field id used for this active link.
    * The link will not execute if the value of this field
    * does not change.
    * @return control field id.
    */
   public int getControlField();

   /**
    * Set the control field id used for this active link.
    * The link will not execute if the value of this field
    * does not change.
    * @param controlField Set the controlField id.
    */
   public void setControlField(int controlField);

   /**
    * Get the focus field id used by this active link.
    * The the focus field is use when focus is moved
    * away to this field when the active link executes.
    * @return The focus field id.
    */
   public int getFocusField();

   /**
    * Set the focus field id used by this active link.
    * The the focus field is use when focus is moved
    * away to this field when the active link executed.
    * @param focusField Set the focus field id.
    */
   public void setFocusField(int focusField);

   /**
    * Get the array of forms that reference this active link.
    * @return the list of form names.
    */
   public List<String> getFormList();

   /**
    * Get the array of forms that reference this active link,
    * including virtual forms.
    * @return the list of form names.
    */
   public List<String> getFullFormList();

   /**
    * Set the array of forms that reference this active link.
    */
   public void setFormList(List<String> formList);

   /**
    * Get the primary form of this active link.
    * @return the primary form name.
    */
   public String getPrimaryForm();

   /**
    * Get the array of group ids that give permissions to this
    * active link.
    * @return the list of group ids.
    */
   public List<Integer> getGroupList();

   /**
    * Get the permissions of this active link.
    * @return the permissions.
    */
   public Collection<PermissionItem<NotApplicablePermissionLevel>> getPermissions();

   /**
    * Get all the permissions of this active link.
    * @return all permissions.
    */
   public Collection<PermissionItem<NotApplicablePermissionLevel>> getFullPermissions();

   /**
    * Set the array of group ids that give permissions to this
    * active link.
    * @param groupList The list of group ids to give permission to
    * this active link.
    */
   public void setGroupList(List<Integer> groupList);

   /**
    * Set the permissions of this active link.
    * @param permissions the permissions to set.
    */
   public void setPermissions(Collection<PermissionItem<NotApplicablePermissionLevel>> permissions);

   /**
    * Get the qualification used by this active link.
    * @return The qualification associated with this active link.
    */
   public Qualification getQualification();

   /**
    * Set the qualification used by this active link.
    * @param qualification The qualification to set.
    */
   public void setQualification(com.zaldetra.arsys.domain.qual.Qualification qualification);

   /**
    * Get the properties associated with this active link.
    * @return The property object for this active link.
    */
   public ObjectPropertyMap getProperties();

   /**
    * Set the properties associated with this active link.
    * @param propCache The properties to set for this active link.
    */
   public void setProperties(ObjectPropertyMap propCache);

   /**
    * The list of actions that are associated with this active link.
    * If the qualification evaluates true these actions are executed.
    * @return The list of actions associated with this active link.
    */
   public List<ActiveLinkAction> getActionList();

   /**
    * Set the list of actions that are associated with this active link.
    * If the qualification evaluates true these actions are executed.
    */
   public void setActionList(List<ActiveLinkAction> actionList);

   /**
    * The list of actions that are associated with this active link.
    * If the qualification evaluates false these actions are executed.
    * @return The list of actions associated with this active link.
    */
   public List<ActiveLinkAction> getElseList();

   /**
    * The list of actions that are associated with this active link.
    * If the qualification evaluates false these actions are executed.
    * @param elseList the list of else action to set.
    */
   public void setElseList(List<ActiveLinkAction> elseList);

   /**
    * Get the key identifier for this object.
    * @return The key.
    */
   public String getKey();

   /**
    * Set the key identifier for this object.
    * @param key The key to set.
    */
   public void setKey(String key);

   /**
    * Get the support files associated with this object.
    * @return The support files.
    */
   public List<SupportFile> getSupportFiles();

   /**
    * Takes a single support file, while getSupportFiles returns a list. Whether it adds to the
    * list or replaces its contents is left to the implementation.
    */
   public void setSupportFile(SupportFile supportFile);
   
    /**
    *
    * @return the error active link option
    */
   public int getErrorActlinkOptions();

   /**
    * Set the error active link option
    * @param errorActlinkOptions
    */
   public void setErrorActlinkOptions(int errorActlinkOptions);

   /**
    * Get the name of the Error Active Link
    * @return the name of the active link
    */
   public String getErrorActlinkName();

   /**
    * Set the Name of Error Active Link
    * @param errorActlinkName Name of the active link to use
    */
    public void setErrorActlinkName(String errorActlinkName);

   /**
    * Get the internal id of the Error Active Link
    * @return the internal id of the active link
    */
    public int getErrorActlinkId();

   /**
    * Set the internal id of the Error Active Link
    * @param errorActlinkId Internal id of the active link to use
    */
    public void setErrorActlinkId(int errorActlinkId);
    
   /**
    * Redeclared public so an active link can be copied through this interface. Callers must still
    * handle CloneNotSupportedException.
    */
   public Object clone() throws CloneNotSupportedException;
   
   /**
    * Has the same signature as the method declared in ActiveLinkInfo, so a class implementing both
    * provides it once.
    */
   public boolean getStaticGroupProp();
   
   /**
    * This overloads equals and does not override equals(Object). Hash-based collections and plain
    * equals calls never reach it, and it needs no matching hashCode. The criteria decide which
    * properties count. Two links equal under one criteria set may differ under another, or under
    * equals(Object).
    */
   boolean equals(ActiveLink other, ActiveLinkSetCriteria criteria);
   
   /**
    * Moves references from field oldId to newId for the named form, with the criteria selecting
    * what is examined. Failures are reported as ARException, not as a return value. The form name
    * and both ids are passed through as given, with no checks declared here.
    */
   void changeFieldId( ActiveLinkSetCriteria criteria, String formName, int oldId, int newId ) throws ARException;
}
