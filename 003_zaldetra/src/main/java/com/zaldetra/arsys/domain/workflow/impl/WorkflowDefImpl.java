/*
 * Holds the shared state of a workflow definition (forms, enable flag, qualification, two action
 * lists, owner, event name, variables) and resolves overlaid values by walking up the parent
 * definitions. getFullFormList and getFullEventName climb the chain through
 * MetadataDefImpl.getParentDef and stop at the first level whose overlay type is NONE or
 * OVERWRITTEN. clone deep-copies actions, qualification and variables and rebinds each copied
 * action to the new definition. It copies forms and the event name only when the masks say they
 * are not inherited. updateFieldIdInWorkFlowActions changes one field id to another across a list
 * of actions, sending each action type to a private helper that reports whether it changed
 * anything.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.MessageAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Base for concrete workflow kinds. ACTION_TYPE fixes the element type of both action lists, so
 * subclasses get typed lists back from getActionList and getElseList. getType and
 * getMetadataDefLocator return null here.
 */
public abstract class WorkflowDefImpl<ACTION_TYPE extends Action> extends
		MetadataDefImpl implements WorkflowDef {
	
	private static final long serialVersionUID = -1804100777429019535L;
	/**
	 * Forms this level names itself; getFullFormList merges it with the ancestors' lists. The
	 * constructor starts it empty, but setFormList can store null, and the accessors below allow
	 * for that.
	 */
	private List<String> formList;
	private boolean enable;
	private Qualification qualification;
	/**
	 * Main and else action lists. Both may be null, and clone, equals and hashCode treat null as
	 * different from an empty list.
	 */
	private List<ACTION_TYPE> actionList;
	private List<ACTION_TYPE> elseList;
	/**
	 * Numeric owner id, kept apart from the owner name that getAppOwnerName reads from the
	 * server-managed properties.
	 */
	private int appOwner;
	private String eventName;
	/**
	 * Transient and not compared in equals or hashCode, so two definitions that differ only in
	 * this flag are equal.
	 */
	private transient boolean isInherited = false;
	private List<WorkflowVariable> workflowVariables;
	
	/**
	 * Starts with an empty, mutable form list so addForm and removeForm work at once; the action
	 * lists, qualification and variables start null.
	 */
	public WorkflowDefImpl() {
		formList = new ArrayList<String>();
	}

	/**
	 * Never returns null. A null field yields a fresh empty list that is not stored, so adding to
	 * it does not change this definition; a non-null field is returned directly, so changes made
	 * to it show up here.
	 */
	public List<String> getFormList() {
		if(formList == null){
			return new ArrayList<String>();
		}
		return formList;
	}

	/**
	 * @return the eventName
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * Collects form lists from this definition up through its parents. EXTENDED adds its own list
	 * and goes on upward, INHERITED adds nothing and goes on, and NONE or OVERWRITTEN adds its
	 * list and ends the walk. Popping the stack puts the furthest ancestor's forms first, and the
	 * LinkedHashSet drops repeats while keeping first-seen order. Example: this is EXTENDED with
	 * [X, Y] and its parent is NONE with [Y, Z]; the pushes are [X, Y] then [Y, Z], the pops add
	 * Y, Z, X, so the result is [Y, Z, X].
	 */
	public List<String> getFullFormList() {
		// use a stack to replicate the call-stack and capture the parent-child
		// relationship applying the calculations from bottom up.
		Stack<List<String>> stackOfFormList = null;
		WorkflowDef current = this;
		List<String> listToAdd = null;
		while (current != null) {
			// get the short-version of the granular overlay type
			GranularOverlayType formListGranularOverlayType = current.getFormListGranularOverlayType();
			// Switching on a null enum throws NullPointerException, so every definition on the
			// chain must report an overlay type.
			switch (formListGranularOverlayType) {
			case EXTENDED:
				listToAdd = current.getFormList();
				// MetadataDef exposes no parent-child relation, so the parent
				// is reached through MetadataDefImpl.
				current = (WorkflowDef) ((MetadataDefImpl) current).getParentDef();
			
				break;
			case INHERITED:
				listToAdd = null;
				// The parent must be both a WorkflowDef and a MetadataDefImpl or the casts fail. A
				// null parent ends the loop even though no NONE or OVERWRITTEN level was reached.
				current = (WorkflowDef) ((MetadataDefImpl) current).getParentDef();
				break;

			case NONE:
			case OVERWRITTEN:
				listToAdd = current.getFormList();
				current = null;
				break;
			}
			// Only non-null lists are pushed. The stack is created only when first needed, so a
			// chain that adds nothing leaves it null and the result is an empty list.
			if (listToAdd != null) {
				if (stackOfFormList == null) {
					stackOfFormList = new Stack<List<String>>();
				}
				stackOfFormList.push(listToAdd);
			}
		}
		Set<String> uniqueFormList = new LinkedHashSet<String>();
		if (stackOfFormList != null) {
			while(!stackOfFormList.isEmpty()){
				uniqueFormList.addAll(stackOfFormList.pop());
			}
		}
		List<String> fullFormList = new ArrayList<String>(uniqueFormList);
		// The merged list is read-only; edits must go through addForm, removeForm or setFormList
		// on the right level.
		return Collections.unmodifiableList(fullFormList);
	}

	/**
	 * Removes only the first occurrence, as List.remove does. Returns false when the list is null
	 * or does not hold the name.
	 */
	public boolean removeForm(String formName) {
		if(formList == null){
			return false;
		}
		return formList.remove(formName);
	}

	/**
	 * Recreates the list if setFormList stored null. Duplicates are not checked here, though
	 * getFullFormList drops them.
	 */
	public void addForm(String formName) {
		if(formList == null){
			formList = new ArrayList<String>();
		}
		formList.add(formName);
	}

	/**
	 * 
	 * @param formList
	 *            the form list to set
	 */
	public void setFormList(List<String> formList) {
		this.formList = formList;
	}

	/**
	 * @return the first form of the full form list, or null if there is none
	 */
	public String getPrimaryForm() {
		// Because getFullFormList puts the root's forms first, the primary form comes from the
		// topmost contributing ancestor, not necessarily from this level's own list.
		List<String> fullFormList = getFullFormList();
		if (fullFormList != null && fullFormList.size() > 0) {
			return fullFormList.get(0);
		}
		return null;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Qualification getQualification() {
		return qualification;
	}

	public void setQualification(Qualification query) {
		this.qualification = query;
	}

	public List<ACTION_TYPE> getActionList() {
		return actionList;
	}

	public void setActionList(List<ACTION_TYPE> actionList) {
		this.actionList = actionList;
	}

	public List<ACTION_TYPE> getElseList() {
		return elseList;
	}

	public void setElseList(List<ACTION_TYPE> elseList) {
		this.elseList = elseList;
	}

	public String getAppOwnerName() {
		// Returns null when no server-managed properties are set, instead of failing.
		SMObjectPropertyMap smObjProps = getServerManagedProperties();
		if (smObjProps != null) {
			return smObjProps.getAppOwner();
		}
		return null;
	}

	/**
	 * @return the containerId
	 */
	public int getAppOwner() {
		return appOwner;
	}

	/**
	 * @param containerId
	 *            the containerId to set
	 */
	public void setAppOwner(int containerId) {
		this.appOwner = containerId;
	}

	public List<WorkflowVariable> getVariables() {
		return workflowVariables;
	}

	public void setVariables(List<WorkflowVariable> variables) {
		this.workflowVariables = variables;
	}
	
	public boolean isFilterGetDataAsUser() {
		// Needs server-managed properties to be present, since the map is used without a null
		// check. Only the value 1 gives true; 0 or any other value gives false.
		int getDataAsUser =  getServerManagedProperties().getFilterGetDataAsUser();
		if (getDataAsUser == (short) 1) {
			return true;
		}
		return false;
	}

	public MetadataType getType() {
		// let override
		return null;
	}

	public MetadataDefLocator getMetadataDefLocator() {
		// let override
		return null;
	}

	/**
	 * Walks the same parent chain as getFullFormList and decides each level by the form-list
	 * overlay type. Each level's non-null event name is pushed onto the stack. Every pop
	 * overwrites the local, so the value that survives is the first one pushed, which is the name
	 * nearest this definition. Example: this is EXTENDED with A and its parent is NONE with B; the
	 * stack holds A then B, the pops give B then A, and A is returned. The result is null when no
	 * level on the walk has a name.
	 */
	public String getFullEventName() {
		// use a stack to replicate the call-stack and capture the parent-child
		// relationship applying the calculations from bottom up.
		Stack<String> stackOfEventName = null;
		WorkflowDef current = this;
		String eventNameToAdd = null;
		while (current != null) {
			// get the short-version of the granular overlay type
			GranularOverlayType eventNamesGranularOverlayType = (current).getFormListGranularOverlayType();
			switch (eventNamesGranularOverlayType) {
			case EXTENDED:
				// The raw cast needs every definition on the chain to be a WorkflowDefImpl, or it
				// throws ClassCastException.
				eventNameToAdd =  ((WorkflowDefImpl) current).getEventName();
				// MetadataDef exposes no parent-child relation, so the parent
				// is reached through MetadataDefImpl.
				current = (WorkflowDef) ((MetadataDefImpl) current).getParentDef();

				break;
			case INHERITED:
				eventNameToAdd = null;
				current = (WorkflowDef) ((MetadataDefImpl) current).getParentDef();
				break;

			case NONE:
			case OVERWRITTEN:
				eventNameToAdd = ((WorkflowDefImpl) current).getEventName();
				current = null;
				break;
			}
			if (eventNameToAdd != null) {
				if (stackOfEventName == null) {
					stackOfEventName = new Stack<String>();
				}
				stackOfEventName.push(eventNameToAdd);
			}
		}
		String eventName = null;
		if (stackOfEventName != null) {
			while(!stackOfEventName.isEmpty()){
				eventName = stackOfEventName.pop();
			}
		}
		return eventName;
	}

	/**
	 * @param eventName
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
		
	}

	/**
	 * super.clone makes the copy, and this override then replaces the shared references so the
	 * copy has its own actions, qualification and variables. When both masks are given and the
	 * form-list or event-name overlay type is EXTENDED or INHERITED, the copy gets an empty form
	 * list and does not receive this event name. Those values are then left to come from the
	 * parent chain. If either mask is null, both flags stay false and everything is copied.
	 */
	@SuppressWarnings("unchecked")
	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl#clone(java.lang.Long,
	 * java.lang.Long)
	 */
	@Override
	public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		boolean formListInherited = false;
		boolean eventNamesInherited = false;
		WorkflowDefImpl<ACTION_TYPE> obj = (WorkflowDefImpl<ACTION_TYPE>) super.clone(extendMask, inheritMask);
		// Both masks are needed to work out the overlay types; the calls here are the two-argument
		// forms that take the masks.
		if (inheritMask != null && extendMask != null) {
			GranularOverlayType overlayType = getFormListGranularOverlayType(extendMask, inheritMask);
			formListInherited = (overlayType == GranularOverlayType.EXTENDED || overlayType == GranularOverlayType.INHERITED);
		}
		if (inheritMask != null && extendMask != null) {
			GranularOverlayType overlayType = getEventNamesGranularOverlayType(extendMask, inheritMask);
			eventNamesInherited = (overlayType == GranularOverlayType.EXTENDED || overlayType == GranularOverlayType.INHERITED);
		}
		// Each action is cloned and pointed at the new definition with setWorkflowDef; without
		// that step the copies would still refer to this object. The else list below gets the same
		// treatment.
		if (actionList != null) {
			int len = actionList.size();
			List<ACTION_TYPE> list = new ArrayList<ACTION_TYPE>(len);
			for (int i = 0; i < len; i++) {
				@SuppressWarnings("rawtypes")
				ACTION_TYPE action = (ACTION_TYPE) ((Action) actionList.get(i)).clone();
				action.setWorkflowDef(obj);
				list.add(action);
			}
			obj.setActionList(list);
		}
		if (elseList != null) {
			int len = elseList.size();
			List<ACTION_TYPE> list = new ArrayList<ACTION_TYPE>(len);
			for (int i = 0; i < len; i++) {
				@SuppressWarnings("rawtypes")
				ACTION_TYPE action = (ACTION_TYPE) ((Action) elseList.get(i)).clone();
				action.setWorkflowDef(obj);
				list.add(action);
			}
			obj.setElseList(list);
		}
		// Nothing is done for a null form list. An inherited or extended list becomes an empty
		// list instead of a copy.
		if (formList != null) {
			if(!formListInherited) {
				cloneFormList(obj);
			}else{
				obj.formList = new ArrayList<String>();
			}
			

		}
		if (qualification != null) {
			obj.setQualification((Qualification) qualification.clone());
		}
		// The copy gets its own new list, filled with each variable's clone in the same order.
		if (workflowVariables != null){
			List<WorkflowVariable> newVariables = new ArrayList<WorkflowVariable>(workflowVariables.size());
			for (WorkflowVariable v : workflowVariables){
				newVariables.add(v.clone());
			}
			obj.workflowVariables = newVariables;
		}
	
		// The event name is set on the copy only when this definition has one and the masks do not
		// mark it as inherited.
		if (eventName != null && !eventNamesInherited) {
			cloneEventNames(obj);	
		}
		return obj;
	}

	/**
	 * Unlike clone, this always gives the copy its own copy of the form list, whatever the overlay
	 * masks say; the other fields are whatever super.cloneParent provides.
	 */
	@SuppressWarnings("unchecked")
	public WorkflowDefImpl<ACTION_TYPE> cloneParent() throws CloneNotSupportedException {
		WorkflowDefImpl<ACTION_TYPE> obj = (WorkflowDefImpl<ACTION_TYPE>) super.cloneParent();
		cloneFormList(obj);
		return obj;
	}

	/**
	 * @param obj
	 * @throws CloneNotSupportedException 
	 */
	private void cloneFormList(WorkflowDefImpl<ACTION_TYPE> obj) throws CloneNotSupportedException {
		// A null form list leaves the target's list unchanged.
		if (formList != null) {
			int len = formList.size();
			List<String> list = new ArrayList<String>(len);
			// we have string immutable object, so we can use a pointer instead of
			// cloning it
			list.addAll(formList);
			obj.setFormList(list);
		}
	}
	
	/**
	 * @param obj
	 * @throws CloneNotSupportedException 
	 */
	private void cloneEventNames(WorkflowDefImpl<ACTION_TYPE> obj) throws CloneNotSupportedException {
		
		// A null name leaves the target's name unchanged.
		if (eventName != null) {
			obj.setEventName(eventName);
		}
	}
	
	/**
	 * Combines the same fields that equals compares, including objPropMap from the superclass, so
	 * equal definitions hash alike; isInherited is left out. 1231 and 1237 are the values
	 * Boolean.hashCode uses for true and false.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((actionList == null) ? 0 : actionList.hashCode());
		result = prime * result + appOwner;
		result = prime * result + ((elseList == null) ? 0 : elseList.hashCode());
		result = prime * result + (enable ? 1231 : 1237);
		result = prime * result + ((formList == null) ? 0 : formList.hashCode());
		result = prime * result + ((objPropMap == null) ? 0 : objPropMap.hashCode());
		result = prime * result + ((qualification == null) ? 0 : qualification.hashCode());
		result = prime * result + ((workflowVariables == null) ? 0 : workflowVariables.hashCode());
		result = prime * result + ((eventName == null) ? 0 : eventName.hashCode());
		return result;
	}

	/**
	 * Needs the exact same runtime class, so two different subclasses never compare equal even
	 * when their fields are equal. Action lists are compared with List.equals, so order matters
	 * and each action type's own equals decides whether elements match.
	 */
	@SuppressWarnings("rawtypes")
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorkflowDefImpl other = (WorkflowDefImpl) obj;
		if (actionList == null) {
			if (other.actionList != null)
				return false;
		} else if (!actionList.equals(other.actionList))
			return false;
		if (appOwner != other.appOwner)
			return false;
		if (elseList == null) {
			if (other.elseList != null)
				return false;
		} else if (!elseList.equals(other.elseList))
			return false;
		if (enable != other.enable)
			return false;
		if (formList == null) {
			if (other.formList != null)
				return false;
		} else if (!formList.equals(other.formList))
			return false;
		if (objPropMap == null) {
			if (other.objPropMap != null)
				return false;
		} else if (!objPropMap.equals(other.objPropMap))
			return false;
		if (qualification == null) {
			if (other.qualification != null)
				return false;
		} else if (!qualification.equals(other.qualification))
			return false;
		if (workflowVariables == null) {
			if (other.workflowVariables != null)
				return false;
		} else if (!workflowVariables.equals(other.workflowVariables))
			return false;
		if (eventName == null) {
			if (other.eventName != null)
				return false;
		} else if (!eventName.equals(other.eventName))
			return false;		
		return true;
	}
	 public boolean isInherited() {
	        return isInherited;
	    }

	    public void setInherited(boolean isInherited) {
	        this.isInherited = isInherited;
	    }
	/**
	 * @param actionList object of the Actions to be updated
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param formName form name of the workflow
	 * @param isPrimaryForm if TRUE, form chosen is primary
	 * @return
	 * @throws ARException
	 */
	protected <T> boolean updateFieldIdInWorkFlowActions(List<T> actionList, int fieldId, int newId, String formName,
			boolean isPrimaryForm) throws ARException {

		// Applies a field id change to each action and returns true if any action changed; a null
		// or empty list returns false. The instanceof chain runs only the first matching branch,
		// so its order decides which helper handles an action that matches several types. Push
		// fields, all set fields variants, open window and service actions are visited for both
		// primary and non-primary forms, and their helpers decide. Change field, run process, call
		// guide, message, goto, direct SQL and notify actions change only for the primary form.
		// Example: with isPrimaryForm false, a MessageAction matches no branch and is left
		// unchanged.
		boolean idChanged = false;
		if (null != actionList && !actionList.isEmpty()) {
			for (T action : actionList) {
				if (action instanceof PushFieldsAction) {
					if (updatePushField((PushFieldsAction) action, isPrimaryForm, formName, fieldId, newId)) {
						idChanged = true;
					}

				} else if (action instanceof SetFieldsAction) {
					// The SetFieldsAction subtypes are told apart here; a SetFieldsAction that is
					// none of the four listed kinds is left unchanged.
					if (action instanceof SetFieldsFromForm) {
						if (updateSetField((SetFieldsFromForm) action, isPrimaryForm, formName, fieldId, newId)) {
							idChanged = true;
						}
					} else if (action instanceof SetFieldsFromSQL) {
						if (updateSetFieldSql((SetFieldsFromSQL) action, fieldId, newId, isPrimaryForm, formName)) {
							idChanged = true;
						}
					} else if (action instanceof SetFieldsFromCurrentScreenImpl) {
						// Current screen and current transaction actions share one helper, which
						// works only on their assignment pairs.
						List<FieldAssignmentPair> fieldAssignPairsList = ((SetFieldsFromCurrentScreenImpl) action)
								.getFieldAssignments();
						if (updateSetFieldfromCurrentScreen(fieldId, newId, fieldAssignPairsList,
								isPrimaryForm)) {
							idChanged = true;
						}
					}

					else if (action instanceof SetFieldsFromCurrentTransactionImpl) {
						List<FieldAssignmentPair> fieldAssignPairsList = ((SetFieldsFromCurrentTransactionImpl) action)
								.getFieldAssignments();
						if (updateSetFieldfromCurrentScreen(fieldId, newId, fieldAssignPairsList,
								isPrimaryForm)) {
							idChanged = true;
						}
					}
				} else if (action instanceof ChangeFieldAction && isPrimaryForm) {
					if (updateChangeField(fieldId, newId, (ChangeFieldAction) action)) {
						idChanged = true;
					}
				} else if (action instanceof RunProcessAction && isPrimaryForm) {
					// The running flag is passed in and comes back unchanged when the command line
					// needs no rewrite, so this branch never clears an earlier change.
					if (updateRunProcess(fieldId, newId, idChanged, (RunProcessAction) action)) {
						idChanged = true;
					}
				} else if (action instanceof CallGuideAction && isPrimaryForm) {
					if (updateCallGuideAction((CallGuideAction) action, fieldId, newId)) {
						idChanged = true;
					}
				} else if (action instanceof OpenWindowAction) {
					if (updateOpenWindowAction((OpenWindowAction) action, formName, fieldId, newId, isPrimaryForm)) {
						idChanged = true;
					}
				} else if (action instanceof MessageAction && isPrimaryForm) {
					if (updateMessage(fieldId, newId, (MessageAction) action)) {
						idChanged = true;
					}
				} else if (action instanceof FormServiceAction) {
					if (updateServiceAction((FormServiceAction) action, formName, fieldId, newId, isPrimaryForm)) {
						idChanged = true;
					}
				} else if (action instanceof GotoAction && isPrimaryForm) {
					if (updateGoto(fieldId, newId, (GotoAction) action)) {
						idChanged = true;
					}
				} else if (action instanceof DirectSqlAction && isPrimaryForm) {
					if (updateDirectSqlAction(fieldId, newId, (DirectSqlAction) action)) {
						idChanged = true;
					}
				} else if (action instanceof NotifyAction && isPrimaryForm) {
					// The cast to NotifyActionImpl throws ClassCastException for any other
					// NotifyAction implementation.
					if (updateNotifyAction(((NotifyActionImpl) action), fieldId, newId)) {
						idChanged = true;
					}
				}

			}
			return idChanged;
		}
		return idChanged;
	}
	
	/**
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param directSqlAction object of Direct SQL Action
	 * @return
	 */
	private boolean updateDirectSqlAction(int fieldId, int newId, DirectSqlAction directSqlAction) {
		// Rewrites the SQL command text with ChangeIdUtil.replacefieldIdValueString and stores it
		// only when the text differs, so an unchanged command reports false.
		boolean idChanged = false;
		String cmd = directSqlAction.getCommand();
		String tmpCmd = ChangeIdUtil.replacefieldIdValueString(cmd, fieldId, newId);
		if (!(tmpCmd.equals(cmd))) {
			directSqlAction.setCommand(tmpCmd);
			idChanged = true;
		}
		return idChanged;
	}

	/**
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param gotoAction object of Goto Action
	 * @return
	 */
	private boolean updateGoto(int fieldId, int newId, GotoAction gotoAction) {
		boolean idChanged = false;
		// Replaces the stored field id or value only on an exact match; any other value reports
		// false.
		if (gotoAction.getFieldIdOrValue() == fieldId) {
			gotoAction.setFieldIdOrValue(newId);
			idChanged = true;
		}
		return idChanged;
	}

	/**
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param messageAction object of Message Action
	 * @return
	 */
	private boolean updateMessage(int fieldId, int newId, MessageAction messageAction) {
		boolean idChanged = false;
		String msg = messageAction.getMessageText();
		// Uses the field id pattern from ARRegexPattern, which is a different ChangeIdUtil method
		// from the one used for SQL and command lines. The text is saved only when it changed.
		String tmpMsg = ChangeIdUtil.replaceFieldIdFromString(msg, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if (!(tmpMsg.equals(msg))) {
			messageAction.setMessageText(tmpMsg);
			idChanged = true;
		}
		return idChanged;
	}

	/**
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param idChanged initial result value
	 * @param runProcessAction object of the Run Process Action
	 * @return
	 */
	private boolean updateRunProcess(int fieldId, int newId, boolean idChanged, RunProcessAction runProcessAction) {
		// The result is the incoming idChanged, or true when the command line text changed.
		String cmdLine = runProcessAction.getCommandLine();
		String tmpCmdLine = ChangeIdUtil.replacefieldIdValueString(cmdLine, fieldId, newId);
		if (!(tmpCmdLine.equals(cmdLine))) {
			runProcessAction.setCommandLine(tmpCmdLine);
			idChanged = true;
		}
		return idChanged;
	}

	/**
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param changeFieldAction object of the Change Field Action
	 * @return
	 */
	private boolean updateChangeField(int fieldId, int newId, ChangeFieldAction changeFieldAction) {
		boolean idChanged = false;
		// Replaces the target field id only on an exact match.
		if (changeFieldAction.getFieldId() == fieldId) {
			changeFieldAction.setFieldId(newId);
			idChanged = true;
		}
		return idChanged;
	}

	/**
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param fieldAssignPairsList  list of fieldAssignments
	 * @param isPrimaryForm if TRUE, form chosen is primary
	 * @return
	 */
	private boolean updateSetFieldfromCurrentScreen(int fieldId, int newId,
			List<FieldAssignmentPair> fieldAssignPairsList, boolean isPrimaryForm) {
		boolean idChanged = false;
		// Non-primary forms are skipped entirely. For the primary form both flags are true and the
		// Boolean argument is null.
		if (!isPrimaryForm) {
			return idChanged;
		}
		if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, true, null)) {
			idChanged = true;
		}

		return idChanged;
	}

	/**
	 * @param setFieldsFromSQL object of the SetFieldsFromSQL Action
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param isPrimaryForm if TRUE, form chosen is primary
	 * @param formName form name of the workflow
	 * @return
	 * @throws ARException
	 */
	private boolean updateSetFieldSql(SetFieldsFromSQL setFieldsFromSQL, int fieldId, int newId, boolean isPrimaryForm,
			String formName) throws ARException {

		boolean idChanged = false;

		// Non-primary forms return false at once. For the primary form the SQL text is rewritten
		// first with the field id pattern, then the assignment pairs are updated; both steps run
		// and either one can set the result. The command must be non-null, since equals is called
		// on it.
		if (!isPrimaryForm) {
			return idChanged;
		}
		String cmd = setFieldsFromSQL.getSqlCommand();
		String tmpCmd = ChangeIdUtil
				.replaceFieldIdFromString(cmd, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if (!cmd.equals(tmpCmd)) {
			setFieldsFromSQL.setSqlCommand(tmpCmd);
			idChanged = true;
		}

		List<FieldAssignmentPair> fieldAssignmentPairList = setFieldsFromSQL.getFieldAssignments();
		if (ChangeIdUtil.updateAssignmentPairs(fieldAssignmentPairList, fieldId, newId, true, true,
				isPrimaryForm)) {
			idChanged = true;
		}
		return idChanged;
	}

	/**
	 * @param openWindowAction object of the Open Window Action
	 * @param formName form name of the workflow
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param isPrimaryForm if TRUE, form chosen is primary
	 * @return
	 * @throws ARException
	 */
	private boolean updateOpenWindowAction(OpenWindowAction openWindowAction, String formName, int fieldId, int newId,
			boolean isPrimaryForm) throws ARException {

		// Treats an open window action according to two facts: whether a sample form or sample
		// server is set, and whether the window's form matches the workflow's form. With a sample
		// set, the primary form gets its form, server and view label rewritten. The input and
		// output pairs are then updated with flag pairs chosen by sample server '@' and by whether
		// sampleForm equals formName. Without a sample, only a non-null form name leads to pair
		// updates. Any combination not matched changes nothing.
		boolean idChanged = false;
		String currForm = openWindowAction.getFormName();
		String server = openWindowAction.getServerName();
		String vui = openWindowAction.getVuiLabel();
		String sampleForm = openWindowAction.getSampleForm();
		String sampleServer = openWindowAction.getSampleServer();

		// && binds tighter than ||, so the test reads: a non-empty sample form, or a non-empty
		// sample server.
		if (sampleForm != null && !sampleForm.isEmpty() || sampleServer != null && !sampleServer.isEmpty()) {
			if (isPrimaryForm) {
				if (currForm != null) {
					String tmpCurrForm = ChangeIdUtil.replacefieldIdValueString(currForm, fieldId, newId);
					if (!(tmpCurrForm.contains(currForm))) {
						openWindowAction.setFormName(tmpCurrForm);
						idChanged = true;
					}
				}
				if (server != null) {
					String tmpServer = ChangeIdUtil.replacefieldIdValueString(server, fieldId, newId);
					if (!(tmpServer.equals(server))) {
						openWindowAction.setServerName(tmpServer);
						idChanged = true;
					}
				}
				if (vui != null) {
					String tmpVui = ChangeIdUtil.replacefieldIdValueString(vui, fieldId, newId);
					if (!(tmpVui.equals(vui))) {
						openWindowAction.setVuiLabel(tmpVui);
						idChanged = true;
					}
				}
			}

			List<FieldAssignmentPair> inputFieldAssignmentPair = openWindowAction.getInputValueFieldPairs();
			List<FieldAssignmentPair> outputFieldAssignmentPair = openWindowAction.getOutputValueFieldPairs();

			// The branches are tried in order and only the first match runs. Example: sampleServer
			// '@', isPrimaryForm true and sampleForm equal to formName takes this branch and
			// updates both lists with flags true, true. The same inputs with a different
			// sampleForm take the next branch, where input pairs use false, true and output pairs
			// use true, false.
			if (sampleServer.equals("@") && isPrimaryForm && formName.equals(sampleForm)) {

				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, true, true,
						(isPrimaryForm))) {
					idChanged = true;
				}

				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, true, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (sampleServer.equals("@") && isPrimaryForm && !formName.equals(sampleForm)) {
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}

				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (isPrimaryForm && !formName.equals(sampleForm)) {
				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (!isPrimaryForm && formName.equals(sampleForm)) {

				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}

		} else if (currForm != null) {

			List<FieldAssignmentPair> outFieldAssignPairsList = openWindowAction.getOutputValueFieldPairs();
			List<FieldAssignmentPair> inFieldAssignPairsList = openWindowAction.getInputValueFieldPairs();
			// Without a sample, a same-form action on server '@' for the primary form updates both
			// lists with true, true and a null Boolean. A different form on the primary side uses
			// the mixed flags with no server check. The non-primary side updates only when the
			// form matches, also with no server check.
			if (currForm.equals(formName) && server.equals("@") && isPrimaryForm) {
				if (ChangeIdUtil.updateAssignmentPairs(outFieldAssignPairsList, fieldId, newId, true, true, null)) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(inFieldAssignPairsList, fieldId, newId, true, true, null)) {
					idChanged = true;
				}
			} else if (isPrimaryForm && !currForm.equals(formName)) {
				if (ChangeIdUtil.updateAssignmentPairs(inFieldAssignPairsList, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(outFieldAssignPairsList, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (!isPrimaryForm && currForm.equals(formName)) {
				if (ChangeIdUtil.updateAssignmentPairs(inFieldAssignPairsList, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(outFieldAssignPairsList, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}
		}
		return idChanged;
	}

	/**
	 * @param serviceAction object of Service Action
	 * @param formName form name of the workflow
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @param isPrimaryForm if TRUE, form chosen is primary
	 * @return
	 * @throws ARException
	 */
	private boolean updateServiceAction(FormServiceAction serviceAction, String formName, int fieldId, int newId,
			boolean isPrimaryForm) throws ARException {

		// Handles a service action much like updateOpenWindowAction. The request id mapping is
		// switched first, and then the sample and non-sample cases decide which assignment pairs
		// change. Unlike the open window case, the first sample branch also accepts '@' as the
		// sample form and '*' as the sample server.
		boolean idChanged = false;
		String server = serviceAction.getServerName();
		int reqId = serviceAction.getRequestIdMap();
		String currForm = serviceAction.getServiceForm();
		String sampleForm = serviceAction.getSampleFormName();
		String sampleServer = serviceAction.getSampleServerName();
		List<FieldAssignmentPair> inputFieldAssignmentPair = serviceAction.getInputFieldMapping();
		List<FieldAssignmentPair> outputFieldAssignmentPair = serviceAction.getOutputFieldMapping();
		// The request id map is compared as a plain field id and swapped only for the primary
		// form, whatever the later branches do.
		if (isPrimaryForm && reqId == fieldId) {
			serviceAction.setRequestIdMap(newId);
			idChanged = true;
		}

		if (sampleForm != null && !sampleForm.isEmpty() || sampleServer != null && !sampleServer.isEmpty()) {

			if (isPrimaryForm) {

				String tmpCurrForm = ChangeIdUtil.replacefieldIdValueString(currForm, fieldId, newId);
				String tmpServer = ChangeIdUtil.replacefieldIdValueString(server, fieldId, newId);

				if (!tmpCurrForm.equals(currForm)) {
					serviceAction.setFormName(tmpCurrForm);
					idChanged = true;
				}
				if (!tmpServer.equals(server)) {
					serviceAction.setServerName(tmpServer);
					idChanged = true;
				}
			}

			// Example: sampleForm '@', sampleServer '*' and the primary form take this branch and
			// update both lists with true, true and a null Boolean, even when formName differs
			// from the sample form.
			if (sampleForm != null && ((sampleForm.equals("@") || formName.equals(sampleForm)))
					&& isPrimaryForm && (sampleServer.equals("*") || sampleServer.equals("@"))) {
				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, true, true, null)) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, true, true, null)) {
					idChanged = true;
				}
			} else if (isPrimaryForm && !formName.equals(sampleForm) && (sampleServer.equals("*") || sampleServer.equals("@"))) {
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (!isPrimaryForm && formName.equals(sampleForm)) {

				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}

		} else if (currForm != null) {
			// Without a sample, every branch needs server '@'. Form equality and isPrimaryForm
			// then pick the flag pairs, and a non-primary form with a different form name changes
			// nothing.
			if (currForm.equals(formName) && server.equals("@") && isPrimaryForm) {
				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, true, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, true, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (!currForm.equals(formName) && server.equals("@") && isPrimaryForm) {

				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (currForm.equals(formName) && server.equals("@") && !isPrimaryForm) {
				if (ChangeIdUtil.updateAssignmentPairs(inputFieldAssignmentPair, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(outputFieldAssignmentPair, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}
		}
		return idChanged;

	}

	/**
	 * @param setFieldsFromForm object of SetFieldFromForm Action
	 * @param isPrimaryForm if TRUE, form chosen is primary
	 * @param formName form name of the workflow
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @return
	 * @throws ARException
	 */
	private boolean updateSetField(SetFieldsFromForm setFieldsFromForm, boolean isPrimaryForm, String formName,
			int fieldId, int newId) throws ARException {

		// Uses the same sample and non-sample split as updateServiceAction. Each matched branch
		// also rewrites ids in the set-if qualification with ChangeIdUtil.changeIdInQual, passing
		// null in the same-form primary case and isPrimaryForm in the others. The same
		// qualification object is then set back on the action. Unlike updateServiceAction, the
		// non-primary sample branch also needs sample server '*' or '@'.
		boolean idChanged = false;
		String currForm = setFieldsFromForm.getFormName();
		String sampleForm = setFieldsFromForm.getSampleFormName();
		String sampleServer = setFieldsFromForm.getSampleServerName();
		String server = setFieldsFromForm.getServerName();

		if (sampleForm != null && !sampleForm.isEmpty() || sampleServer != null && !sampleServer.isEmpty()) {
			if (isPrimaryForm) {
				String tmpCurrForm = ChangeIdUtil.replacefieldIdValueString(currForm, fieldId, newId);
				String tmpServer = ChangeIdUtil.replacefieldIdValueString(server, fieldId, newId);
				if (!(currForm.equals(tmpCurrForm))) {
					setFieldsFromForm.setFormName(tmpCurrForm);
					idChanged = true;
				}
				if (!(tmpServer.equals(server))) {
					setFieldsFromForm.setServerName(tmpServer);
					idChanged = true;
				}
			}
			Qualification qual = setFieldsFromForm.getSetIfQualification();
			List<FieldAssignmentPair> fieldAssignPairsList = setFieldsFromForm.getFieldAssignments();

			// '@'.equals(sampleForm) puts the literal first, so a null sampleForm gives false
			// instead of throwing.
			if (("@".equals(sampleForm) || formName.equals(sampleForm)) && isPrimaryForm
					&& (sampleServer.equals("*") || sampleServer.equals("@"))) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, null)) {
					setFieldsFromForm.setSetIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, true, null)) {
					idChanged = true;
				}
			} else if (isPrimaryForm && !formName.equals(sampleForm) && (sampleServer.equals("*") || sampleServer.equals("@"))) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, isPrimaryForm)) {
					setFieldsFromForm.setSetIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (!isPrimaryForm && formName.equals(sampleForm) && (sampleServer.equals("*") || sampleServer.equals("@"))) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, isPrimaryForm)) {
					setFieldsFromForm.setSetIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}
		} else if (currForm != null) {
			Qualification qual = setFieldsFromForm.getSetIfQualification();
			List<FieldAssignmentPair> fieldAssignPairsList = setFieldsFromForm.getFieldAssignments();

			// Without a sample, the same three server '@' cases as in updateServiceAction apply,
			// here with the assignment flags true, true; true, false; and false, true.
			if (currForm.equals(formName) && server.equals("@") && isPrimaryForm) {

				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, null)) {
					setFieldsFromForm.setSetIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, true, null)) {
					idChanged = true;
				}
			} else if (!currForm.equals(formName) && server.equals("@") && isPrimaryForm) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, (isPrimaryForm))) {
					setFieldsFromForm.setSetIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (currForm.equals(formName) && server.equals("@") && !isPrimaryForm) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, (isPrimaryForm))) {
					setFieldsFromForm.setSetIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}
		}
		return idChanged;

	}

	/**
	 * @param pushFieldsAction object of PushFieldAction
	 * @param isPrimaryForm if TRUE, form chosen is primary
	 * @param formName form name of the workflow
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @return
	 * @throws ARException
	 */
	private boolean updatePushField(PushFieldsAction pushFieldsAction, boolean isPrimaryForm, String formName,
			int fieldId, int newId) throws ARException {

		// Mirrors updateSetField for push fields actions, using the push-if qualification and its
		// own conditions. The first sample branch needs sample server '@' and a sample form equal
		// to formName, and the non-primary sample branch also needs '@'. The flags are the reverse
		// of updateSetField: a different form on the primary side uses false, true, and a
		// same-form non-primary case uses true, false.
		boolean idChanged = false;
		String sampleServer = pushFieldsAction.getSampleServerName();
		String sampleForm = pushFieldsAction.getSampleFormName();
		String currForm = pushFieldsAction.getFormName();
		String server = pushFieldsAction.getServerName();
		// The sample server is tested before the sample form here, but the test is the same:
		// either one being non-empty.
		if (sampleServer != null && !sampleServer.isEmpty() || sampleForm != null && !sampleForm.isEmpty()) {
			if (isPrimaryForm) {
				String tmpCurrForm = ChangeIdUtil.replacefieldIdValueString(currForm, fieldId, newId);
				String tmpServer = ChangeIdUtil.replacefieldIdValueString(server, fieldId, newId);
				if (!(currForm.equals(tmpCurrForm))) {
					pushFieldsAction.setFormName(tmpCurrForm);
					idChanged = true;
				}
				if (!(tmpServer.equals(server))) {
					pushFieldsAction.setServerName(tmpServer);
					idChanged = true;
				}
			}

			Qualification qual = pushFieldsAction.getPushIfQualification();
			List<FieldAssignmentPair> fieldAssignPairsList = pushFieldsAction.getFieldAssignments();

			if ("@".equals(sampleServer) && formName.equals(sampleForm) && isPrimaryForm) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, null)) {
					pushFieldsAction.setPushIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (isPrimaryForm && !formName.equals(sampleForm)) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, (isPrimaryForm))) {
					pushFieldsAction.setPushIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (!isPrimaryForm && formName.equals(sampleForm) && sampleServer.equals("@")) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, (isPrimaryForm))) {
					pushFieldsAction.setPushIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}
		} else if (currForm != null) {
			Qualification qual = pushFieldsAction.getPushIfQualification();
			List<FieldAssignmentPair> fieldAssignPairsList = pushFieldsAction.getFieldAssignments();
			// Without a sample, all three cases need server '@', using flags true, true; false,
			// true; and true, false in that order.
			if (currForm.equals(formName) && server.equals("@") && isPrimaryForm) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, null)) {
					pushFieldsAction.setPushIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (!currForm.equals(formName) && server.equals("@") && isPrimaryForm) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, (isPrimaryForm))) {
					pushFieldsAction.setPushIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, false, true,
						(isPrimaryForm))) {
					idChanged = true;
				}
			} else if (currForm.equals(formName) && server.equals("@") && !isPrimaryForm) {
				if (qual != null && ChangeIdUtil.changeIdInQual(qual, fieldId, newId, (isPrimaryForm))) {
					pushFieldsAction.setPushIfQualification(qual);
					idChanged = true;
				}
				if (ChangeIdUtil.updateAssignmentPairs(fieldAssignPairsList, fieldId, newId, true, false,
						(isPrimaryForm))) {
					idChanged = true;
				}
			}
		}
		return idChanged;
	}

	/**
	 * @param callGuideAction object of callGuide Action
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @return
	 */
	private boolean updateCallGuideAction(CallGuideAction callGuideAction, int fieldId, int newId) {

		// Checks three places on their own: the guide table id by exact match, and the guide name
		// and server name by text rewrite. Each one that changes is saved, and any change sets the
		// result.
		boolean idChanged = false;
		String guideName = callGuideAction.getGuideName();
		int tableId = callGuideAction.getGuideTableId();
		String serverName = callGuideAction.getServerName();
		String tmpGuideName = ChangeIdUtil.replacefieldIdValueString(guideName, fieldId, newId);
		String tmpServerName = ChangeIdUtil.replacefieldIdValueString(serverName, fieldId, newId);
		if (fieldId == tableId) {
			callGuideAction.setGuideTableId(newId);
			idChanged = true;
		}
		if (!(tmpGuideName.equals(guideName))) {
			callGuideAction.setGuideName(tmpGuideName);
			idChanged = true;
		}

		if (!(tmpServerName.equals(serverName))) {
			callGuideAction.setServerName(tmpServerName);
			idChanged = true;
		}

		return idChanged;

	}

	/**
	 * @param notifyAction object of the NotifyAction
	 * @param fieldId Id of the field to be replaced
	 * @param newId new Id of the field to be replaced
	 * @return
	 * @throws ARException
	 */
	private boolean updateNotifyAction(NotifyActionImpl notifyAction, int fieldId, int newId) throws ARException {
		// Rewrites the subject, body text and user with replacefieldIdValueString, skipping any
		// that are null or empty. Each is saved only when the rewritten text contains newId in
		// decimal. Example: with newId 700, a rewritten subject is stored only if the string '700'
		// appears in it.
		boolean idChanged = false;
		String user = notifyAction.getUser();
		String subjectText = notifyAction.getSubjectText();
		String text = notifyAction.getNotifyText();
		int ref = notifyAction.getNotifyMechanismXRef();
		List<Integer> nList = notifyAction.getFieldIdList();
		if (null != subjectText && !subjectText.isEmpty()) {
			subjectText = ChangeIdUtil.replacefieldIdValueString(subjectText, fieldId, newId);
			if (subjectText.contains(String.valueOf(newId))) {
				notifyAction.setSubjectText(subjectText);
				idChanged = true;
			}
		}
		if (null != text && !text.isEmpty()) {
			text = ChangeIdUtil.replacefieldIdValueString(text, fieldId, newId);
			if (text.contains(String.valueOf(newId))) {
				notifyAction.setNotifyText(text);
				idChanged = true;
			}
		}
		// A mechanism cross-reference of zero or below is never compared, so a fieldId that is not
		// positive cannot match it.
		if (ref > 0) {
			if (ref == fieldId) {
				notifyAction.setNotifyMechanismXRef(newId);
				idChanged = true;
			}
		}
		if (null != user && !user.isEmpty()) {
			user = ChangeIdUtil.replacefieldIdValueString(user, fieldId, newId);
			if (user.contains(String.valueOf(newId))) {
				notifyAction.setUser(user);
				idChanged = true;
			}
		}
		// Only the first occurrence in the field id list is replaced, since indexOf returns a
		// single index, and the result is true whenever fieldId was present. The list must be
		// non-null. contains and indexOf take the boxed int, so they compare by value.
		int index = Integer.MIN_VALUE;
		if (nList.contains(fieldId)) {
			index = nList.indexOf(fieldId);
			if (index >= 0) {
				nList.set(index, newId);
				notifyAction.setFieldIdList(nList);
			}
			idChanged = true;
		}
		return idChanged;
	}
}
