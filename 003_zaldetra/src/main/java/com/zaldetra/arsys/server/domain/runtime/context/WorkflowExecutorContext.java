/*
 * Holds the per-call state that workflow execution shares across nested filter, guide and
 * escalation runs. It wraps a CallContext and passes user, message, locale and transaction queries
 * to it. It keeps a stack of context items whose top gives the current form, transaction entry and
 * filter event. A separate WorkflowCallStack has a top frame that gives the current workflow and
 * action, and its lower frames are searched for guide calls. It also holds FIFO queues of
 * phase-three items and post-persist executors, a lazily made set of visited entry locators,
 * counters and flags.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.context.AuditContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.context.TransactionContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.domain.runtime.PostEntryPersistActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.stack.WorkflowCallFrame;
import com.zaldetra.arsys.server.domain.runtime.stack.WorkflowCallStack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;

import javax.persistence.Transient;

public class WorkflowExecutorContext implements KeywordEvaluatorContext, AuditContext<Entry>,
        TransactionContext, Serializable
{
	/**
	 * Serial version UID
	 *
	 */
	private static final long serialVersionUID = 3480879754905978322L;
	
	/**
	 * Can be replaced through setCallContext; every delegating method below reads whatever context
	 * is current at call time.
	 */
	private CallContext callContext;
	private int numberOfFilters;
	private boolean workflowEnabled;
	private boolean associationsEnabled;
	private List<Action> callGuideDeferredActions;
	private StatusInfo lastError;
	private boolean escalationExecutorContext;
	/**
	 * Admin status of the CallContext given to the constructor, read once; a later setCallContext
	 * does not change it.
	 */
	private final boolean wasAdmin;
	/**
	 * Items of nested executions with the current one on top; getCurrentForm, getCurrentTxnEntry,
	 * getExecutionEvent and getAuditedObject all read the top.
	 */
	private final Stack<WorkflowExecutorContextItem> contextItems;
	@Transient
	private WorkflowCallStack<? extends WorkflowCallFrame> callStack;
	private int totalExecutedWorkflow;
	private int filterExtensionCallDepth;
	private boolean isExecutingPhaseThree;
	private boolean isWorkflowApiBlocked;
	/**
	 * FIFO of filter items awaiting phase-three actions; addPhaseThreeContextItem keeps its
	 * entries distinct by equals.
	 */
	private final LinkedList<FilterExecutorJavaContextItem> phaseThreeContextQueue;
	private Integer joinSetOption;
	/**
	 * Created on the first add, so it stays null, and getVisitedEntries returns null, until then.
	 */
	private Set<EntryLocator> visitedEntries;
	/**
	 * FIFO of executors, handed out one at a time by getPendingPostEntryPersistAction.
	 */
	private final Queue<PostEntryPersistActionExecutor> pendingPostEntryPersistActions;
	private List<Action> pendingActions;
	private WSParentChildContext wsParentChildInfo;
	protected Map<String, List<String>> wsParentChildEntryIdsCreated;
	Map<String, List<Entry>> wsChildEntriesToDelete;
	
	public WorkflowExecutorContext(CallContext context)
	{
		super();
		this.numberOfFilters = 0;
		this.workflowEnabled = true;
		this.associationsEnabled = true;
		this.totalExecutedWorkflow = 0;
		this.contextItems = new Stack<WorkflowExecutorContextItem>();
		this.callContext = context;
		this.wasAdmin = this.callContext.isAdminUser();
		this.filterExtensionCallDepth = 0;
		this.phaseThreeContextQueue = new LinkedList<FilterExecutorJavaContextItem>();
		this.escalationExecutorContext = false;
		// Starts as the shared immutable empty list; addCallGuideDeferredAction swaps in an
		// ArrayList before its first add.
		this.callGuideDeferredActions = Collections.emptyList();
		this.pendingPostEntryPersistActions = new LinkedList<PostEntryPersistActionExecutor>();
		setWorkflowApiBlocked(false);
	}

	public void setCallContext(CallContext callContext)
	{
		this.callContext = callContext;
	}

	public CallContext getCallContext()
	{
		return this.callContext;
	}
	
	public boolean wasAdmin()
	{
		return this.wasAdmin;
	}
	
	public boolean isWorkflowEnabled()
	{
		return workflowEnabled;
	}

	public void setWorkflowEnabled(boolean workflowEnabled)
	{
		this.workflowEnabled = workflowEnabled;
	}
	
	public boolean isEscalationExecutorContext()
	{
		return escalationExecutorContext;
	}

	public void setEscalationExecutorContext(boolean escalationExecutorContext)
	{
		this.escalationExecutorContext = escalationExecutorContext;
	}
	
	public Integer getJoinSetOption()
	{
		return joinSetOption;
	}

	public void setJoinSetOption(Integer joinSetOption)
	{
		this.joinSetOption = joinSetOption;
	}
	
	public void pushWorkflowContextItem(WorkflowExecutorContextItem context)
	{
		this.contextItems.push(context);
	}
	
	public WorkflowExecutorContextItem popWorkflowContextItem()
	{
		// Throws EmptyStackException when nothing is pushed, so each pop must match an earlier
		// push.
		return this.contextItems.pop();
	}
	
	public List<WorkflowExecutorContextItem> getUnmodifiableWorkflowContextItems()
	{
		// A read-only view, not a copy: later pushes and pops show through it, with the bottom
		// item at index 0.
		return Collections.unmodifiableList(this.contextItems);
	}
	
	public boolean isBottomWorkflowContextItem(WorkflowExecutorContextItem item)
	{
		// Stack.search gives a 1-based distance from the top, so the bottom item's position equals
		// the size; with three items the bottom gives 3 and 3 - 3 = 0. An item not on the stack
		// gives -1.
		int contextSize = this.contextItems.size();
		int currentItemPosition = this.contextItems.search(item);
		
		if ( isEscalationExecutorContext() )
		{
			/*
			 * For escalation execution the bottom workflow item sits one above the
			 * bottom of the stack, so its 1-based search position is size - 1.
			 */
			if (( contextSize - currentItemPosition ) == 1)
			{
				return true;
			}
		}
		else if ( ( contextSize - currentItemPosition ) == 0 )
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isEmptyWorkflowContextItemStack()
	{
		return this.contextItems.isEmpty();
	}
	
	public WorkflowExecutorContextItem getCurrentWorkflowContextItem()
	{
		// Returns null when empty instead of letting peek throw.
		if ( contextItems.size() > 0 )
		{
			return this.contextItems.peek();
		}
		
		return null;
	}
	
	@Override
	public String getCurrentForm()
	{
		WorkflowExecutorContextItem currentContext = getCurrentWorkflowContextItem();

		if ( currentContext != null )
		{
			return currentContext.getFormName();
		}
		
		// Empty string, not null, when no item is pushed.
		return "";
	}
	
	public Entry getCurrentTxnEntry()
	{
		WorkflowExecutorContextItem currentContext = getCurrentWorkflowContextItem();

		if ( currentContext != null )
		{
			return currentContext.getTxnEntry();
		}
		
		return null;
	}
	
	@Override
	public Filter.ExecutionEvent getExecutionEvent()
	{
		WorkflowExecutorContextItem currentContext = getCurrentWorkflowContextItem();

		// Only filter items carry an entry event; other item kinds and an empty stack give null.
		if ( currentContext != null && currentContext instanceof FilterExecutorContextItem )
		{
			return ( (FilterExecutorContextItem) currentContext ).getEntryEvent();
		}
		
		return null;
	}
	
	public boolean isExecutingPhaseThreeActions()
	{
		return this.isExecutingPhaseThree;
	}

	public void setExecutingPhaseThreeActions(boolean executingPhaseThree)
	{
		this.isExecutingPhaseThree = executingPhaseThree;
	}

	public void incrementTotalExecutedWorkflow()
	{
		this.totalExecutedWorkflow++;
	}

	public int getTotalExecutedWorkflow()
	{
		return this.totalExecutedWorkflow;
	}
	
	public int getWorkflowStackDepth()
	{
		// Counts context items, not call stack frames.
		return this.contextItems.size();
	}
	
	public void incrementFilterExtensionCallDepth()
	{
		this.filterExtensionCallDepth++;
	}
	
	public void decrementFilterExtensionCallDepth()
	{
		// Not bounded below; the depth stays balanced only if each increment is matched by one
		// decrement.
		this.filterExtensionCallDepth--;
	}
	
	public int getFilterExtensionCallDepth()
	{
		return this.filterExtensionCallDepth;
	}

	public void setWorkflowCallStack(final WorkflowCallStack<? extends WorkflowCallFrame> stack)
	{
		this.callStack = stack;
	}

	public WorkflowCallStack<? extends WorkflowCallFrame> getWorkflowCallStack()
	{
		return this.callStack;
	}
	
	private WorkflowDef getCurrentWorkflow()
	{
		// Returns the workflow of the top call frame, or null when no stack is set or peek gives
		// null.
		final WorkflowCallStack<? extends WorkflowCallFrame> stack = getWorkflowCallStack();

		if (stack != null) 
		{
			final WorkflowCallFrame topFrame = stack.peek();

			if (topFrame != null)
			{
				return topFrame.getWorkflow();
			}
		}
		
		return null;
	}
	
	public WorkflowInfo getCurrentWorkflowInfo()
	{
		return this.getCurrentWorkflow();
	}

	public Action getCurrentWorkflowAction()
	{
		final WorkflowCallStack<? extends WorkflowCallFrame> stack = getWorkflowCallStack();

		if (stack != null) 
		{
			final WorkflowCallFrame topFrame = stack.peek();

			if (topFrame != null)
			{
				return topFrame.getAction();
			}
		}
		
		return null;
	}
	
	public void addPhaseThreeContextItem(FilterExecutorJavaContextItem contextItem)
	{
		// contains scans the list with equals, so an equal item already queued is not added again
		// and keeps its earlier place.
		if (!this.phaseThreeContextQueue.contains(contextItem))
		{
			this.phaseThreeContextQueue.offer(contextItem);
		}
	}
	
	public boolean hasPhaseThreeContexts()
	{
		return !this.phaseThreeContextQueue.isEmpty();
	}
	
	public FilterExecutorJavaContextItem getPhaseThreeContextItem()
	{
		// Takes the oldest item, or null when the queue is empty.
		return this.phaseThreeContextQueue.poll();
	}
	
	public void clearPhaseThreeActionsForContext(FilterExecutorJavaContextItem contextItem)
	{
		if (this.phaseThreeContextQueue.contains(contextItem)) {
			// Each remove shifts later items down to the same index, so this drops the first item
			// equal to contextItem and every item queued after it; [A, B, C] cleared for B leaves
			// [A].
			for(int index = this.phaseThreeContextQueue.indexOf(contextItem) ; index >= 0 && index < this.phaseThreeContextQueue.size() ;)
			{
				this.phaseThreeContextQueue.remove(index);
			}
		}
	}

	/**
	 * Returns the name of the current workflow, or an empty string if there is none.
	 */
	@Override
	public String getCurrentWorkflowName()
	{
		final WorkflowDef wkflowDef = this.getCurrentWorkflow();
		return ( wkflowDef == null ) ? "" : wkflowDef.getName();
	}
	
	public CallGuideAction getLastCallGuideAction()
	{
		CallGuideAction callGuideAction = null;
		// Needs a call stack to be set. It works on a clone so the real stack is left intact, and
		// the first pop skips the top frame. Frames are then popped top-down until one holds a
		// CallGuideAction, which gives the innermost guide call below the top.
		final WorkflowCallStack<? extends WorkflowCallFrame> stack = (WorkflowCallStack<? extends WorkflowCallFrame>)this.getWorkflowCallStack().clone();
		stack.pop();

		WorkflowCallFrame frame;
		while ((frame = stack.pop()) != null)
		{
			final Action action = frame.getAction();
			if (action != null && action instanceof CallGuideAction)
			{
				callGuideAction = (CallGuideAction) action;
				break;
			}
		}
		
		return callGuideAction;
	}

	@Override
	public String getLastGuideName()
	{
		CallGuideAction action = this.getLastCallGuideAction();
		// Null when no guide call frame is found below the top.
		return (action != null) ? action.getGuideName() : null;
	}

	public boolean isInTableGuide(ColumnField colField)
	{
		// Same clone-and-skip-top walk as getLastCallGuideAction, but every guide frame is
		// checked. It is true when a guide's table id equals the column's table field id and the
		// column's form name equals that frame's form name.
		final WorkflowCallStack<? extends WorkflowCallFrame> stack = (WorkflowCallStack<? extends WorkflowCallFrame>)this.getWorkflowCallStack().clone();
		stack.pop();
		
		WorkflowCallFrame frame;
		while ((frame = stack.pop()) != null)
		{
			final Action action = frame.getAction();
			if (action instanceof CallGuideAction)
			{
				int tableid = ((CallGuideAction)action).getGuideTableId();
				if ((colField.getTableFieldId() == tableid) && (colField.getForm().getName().equals(frame.getFormName())))
				{
					return true;
				}
			}
		}
		return false;
	}

// START - AuditContext implementation
	@Override
	public Entry getAuditedObject()
	{
		// The current item's transaction entry, or null when no item is pushed.
		return this.getCurrentTxnEntry();
	}
// END - AuditContext implementation

	@Override
	public String getUser()
	{
		// This and the following user, message, locale and transaction queries read the current
		// callContext, so they follow any setCallContext.
		return this.callContext.getUser();
	}

	@Override
	public User getUserObject() 
	{
		return this.callContext.getUserObject();
	}

	@Override
	public int getOverlayGroup() 
	{
		return this.callContext.getOverlayGroup();
	}
	
	@Override
	public void addMessage(int messageType, int messageNumber,String appendedText) 
	{
		this.callContext.addMessage(messageType, messageNumber, appendedText);
	}

	@Override
	public void addMessage(int messageType, int messageNumber) 
	{
		this.callContext.addMessage(messageType, messageNumber);
	}

    public void addMessage(StatusInfo msg)
    {
        this.callContext.addMessage(msg);
    }

    @Override
    public ClientType getClientType()
    {
    	return this.callContext.getClientType();
    }
    
    @Override
    public int getKeywordValueListSep()
    {
        return this.callContext.getKeywordValueListSep();
    }
    
    @Override
    public int getLastCount() 
    {
        return this.callContext.getLastCount();
    }
    
    @Override
    public String getLastCountQuery() 
    {
        return this.callContext.getLastCountQuery();
    }
    
    @Override
    public String getLastEntryId() 
    {
        return this.callContext.getLastEntryId();
    }
    
    @Override
    public LocalizationInfo getLocalizationInfo() 
    {
        return this.callContext.getLocalizationInfo();
    }
    
    @Override
    public SortedSet<StatusInfo> getMessages() 
    {
        return this.callContext.getMessages();
    }
    
    @Override
    public VuiType getVuiType() 
    {
        return this.callContext.getVuiType();
    }
    
    @Override
    public boolean isWithinBulkEntryTransaction() 
    {
        return this.callContext.isWithinBulkEntryTransaction();
    }
    
    @Override
    public boolean isWithinRxDefinitionTransaction() 
    {
        return this.callContext.isWithinRxDefinitionTransaction();
    }
    
    @Override
    public boolean isWithinRxInstanceTransaction() 
    {
        return this.callContext.isWithinRxInstanceTransaction();
    }

	public int getNumberOfFilters()
	{
		return numberOfFilters;
	}
	
	public void incrementNumberOfFilters()
	{
		// Counts filters for this call; nothing here resets it.
		numberOfFilters++;
	}

	@Override
	public String getAuthString()
	{
		return this.callContext.getAuthString();
	}

	public List<Action> getCallGuideDeferredActions()
    {
        return callGuideDeferredActions;
    }

    public void setCallGuideDeferredActions(List<Action> callGuideDeferredActions)
    {
        this.callGuideDeferredActions = callGuideDeferredActions;
    }

    public void addCallGuideDeferredAction(Action action)
    {
		// An empty list is replaced by a fresh ArrayList, whether it is the initial immutable one
		// or one passed to the setter. A non-empty list is appended to in place.
		if (callGuideDeferredActions.isEmpty())
		{
			callGuideDeferredActions = new ArrayList<Action>();
		}
        callGuideDeferredActions.add(action);
    }
	
    /**
     * get the execution event of the Filter item
     */
    public Filter.ExecutionEvent getResultingExecutionEvent()
    {
	// Differs from getExecutionEvent only in reading getEvent instead of getEntryEvent; both give
	// null for non-filter items.
	WorkflowExecutorContextItem currentContext = getCurrentWorkflowContextItem();
	if (currentContext != null && currentContext instanceof FilterExecutorContextItem) {
	    return ((FilterExecutorContextItem) currentContext).getEvent();
	}
	return null;
    }

	/**
     * Get the last error status
     */	
    public StatusInfo getLastError()
	{
		return this.lastError;
	}
	
	/**
     * Set the last error status
     */	
	public void setLastError(StatusInfo errInfo)
	{
		// Stores only null or a status whose message type is 2; any other status is ignored and
		// the previous last error stays. Passing null clears it.
		if ( errInfo == null || ( ( errInfo != null ) && ( errInfo.getMessageType() == 2 ) ) )
		{
			this.lastError = errInfo;
		}
	}
    
	public boolean isThisEntryVisited(EntryLocator visitedEntry) {
		if (visitedEntries != null) {
			return visitedEntries.contains(visitedEntry);
		}
		// False before any add, since the set is created lazily.
		return false;
	}

	public void addToVisitedEntries(EntryLocator visitedEntry) {
		if (visitedEntries == null) {
			visitedEntries = new HashSet<EntryLocator>();
		}
		visitedEntries.add(visitedEntry);
	}
	
	public void addToVisitedEntries(Set<EntryLocator> entryLocators) {
		// A null set is ignored and does not create the visited set.
		if (entryLocators != null) {
			if (visitedEntries == null) {
				visitedEntries = new HashSet<EntryLocator>();
			}
			visitedEntries.addAll(entryLocators);
		}
	}
	
	public Set<EntryLocator> getVisitedEntries() {
		return visitedEntries;
	}
	
	public void removeVisitedEntries(Set<EntryLocator> entryLocators) {
		if (entryLocators != null && visitedEntries != null) {
			entryLocators.removeAll(visitedEntries);
		}
	}
	
	public void deleteFromVisitedEntries(Set<EntryLocator> entryLocators) {
		if (entryLocators != null && visitedEntries != null) {
			// Removes the given locators from the visited set; a null on either side does nothing.
			visitedEntries.removeAll(entryLocators);
		}
	}	

	public boolean isAssociationsEnabled()
	{
		return associationsEnabled;
	}

	public void setAssociationsEnabled(boolean associationsEnabled)
	{
		this.associationsEnabled = associationsEnabled;
	}
	
	public void addPendingPostEntryPersistAction(PostEntryPersistActionExecutor executor)
	{
		this.pendingPostEntryPersistActions.offer(executor);
	}

	public PostEntryPersistActionExecutor getPendingPostEntryPersistAction()
	{
		// Returns the oldest queued executor, or null when none is queued.
		if ( this.pendingPostEntryPersistActions != null && !this.pendingPostEntryPersistActions.isEmpty() )
		{
			return this.pendingPostEntryPersistActions.poll();
		}
		
		return null;
	}
	
	public boolean hasPendingPostEntryPersistActions()
	{
		if ( this.pendingPostEntryPersistActions != null && !this.pendingPostEntryPersistActions.isEmpty() )
		{
			return true;
		}
		
		return false;
	}
	
	public List<Action> getPendingActions() {
		return pendingActions;
	}

	public void setPendingActions(List<Action> actions) {
		this.pendingActions = actions;
	}
	
	public Map<String, List<String>> getWsParentChildEntryIdsCreated() {
		return wsParentChildEntryIdsCreated;
	}

	public void setWsParentChildEntryIds(
			Map<String, List<String>> wsParentChildEntryIds) {
		this.wsParentChildEntryIdsCreated = wsParentChildEntryIds;
	}
	
	public void addEntryIdToWsParentChildMap (String formName, String entryId)
	{
		// Does nothing until a map is set via setWsParentChildEntryIds; the map is never created
		// here.
		if ( wsParentChildEntryIdsCreated != null )
		{
			List<String> fieldsId = wsParentChildEntryIdsCreated.get(formName);
	        // A form's list is made on its first id, and ids are appended in call order with
	        // duplicates kept; two adds for form F give F -> [id1, id2].
	        if ( fieldsId == null )
			{
				fieldsId = new ArrayList<String>();
				wsParentChildEntryIdsCreated.put(formName,fieldsId);
			}
	        
	        fieldsId.add(entryId);
		}
	}
	
	public WSParentChildContext getWsParentChildInfo() {
		return wsParentChildInfo;
	}

	public void setWsParentChildInfo(WSParentChildContext wsParentChildInfo) {
		this.wsParentChildInfo = wsParentChildInfo;
	}
	
	public void setWsChildEntriesToDelete(
			Map<String, List<Entry>> formToDeleteEntries) {
		this.wsChildEntriesToDelete = formToDeleteEntries;
	}

	public Map<String, List<Entry>> getWsChildEntriesToDelete() {
		return wsChildEntriesToDelete;
	}

	public boolean isWorkflowApiBlocked()
	{
		return isWorkflowApiBlocked;
	}

	public void setWorkflowApiBlocked(boolean isWorkflowApiBlocked)
	{
		this.isWorkflowApiBlocked = isWorkflowApiBlocked;
	}

    @Override
    public void setProcessCorrelationId(String processCorrelationId) {
        // Kept on the current callContext, not in this object, so after setCallContext the new
        // context's value applies.
        this.callContext.setProcessCorrelationId(processCorrelationId);

    }

    @Override
    public String getProcessCorrelationId() {
        return this.callContext.getProcessCorrelationId();
    }


    @Override
    public boolean isUsePlaintextForEncryptedFieldString()
    {
	// Also read from and written to the current callContext, like the correlation id.
	return this.callContext.isUsePlaintextForEncryptedFieldString();
    }

    @Override
    public void setUsePlaintextForEncryptedFieldString(boolean flag)
    {
	this.callContext.setUsePlaintextForEncryptedFieldString(flag);

    }

}
