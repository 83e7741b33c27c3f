/*
 * Wraps a list of child filter contexts and walks them with an iterator; one child at a time is
 * current. Nearly every context call is forwarded to the current child. When no child is current,
 * these calls return null or do nothing. A child becomes current through nextChildWorkflowContext
 * or initIteratorToFirst, and getFormName alone selects the first child on demand. The guide-name
 * stack, the post-phase actions, the web-service parent-child info and the new composite item
 * belong to the composite itself and are never forwarded.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;
import com.zaldetra.arsys.server.domain.runtime.jms.PostPhaseActionData;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Contains the complete workflow context and the workflow context of the child
 * contexts as accessed during execution.
 */
public class FilterExecutorCompositeContextItemImpl implements FilterExecutorJavaContextItem
{

    private static final long serialVersionUID = 7372752332338508916L;

    /**
     * Child workflow contexts; exposed to callers only as an unmodifiable view.
     */
    private transient final List<? extends FilterExecutorJavaContextItem> workflowContexts;

    /**
     * Transient like the list it walks, so neither is written when the object is serialized.
     */
    private transient Iterator<? extends FilterExecutorJavaContextItem>    iterator;

    /**
     * Context item to use for all operations.
     */
    protected FilterExecutorJavaContextItem                               currentWorkflowContext;

    private String                                                        guideName;

    /**
     * Owned by the composite and shared across all children; starts empty.
     */
    private List<PostPhaseActionData> postPhaseActions = new LinkedList<PostPhaseActionData>();

    // Guide names are kept on a stack so that nested guide contexts keep the
    // outer names; the top of the stack is the current guide.
    private Stack<String> lastGuideStack;

    private Form fullForm;

    /**
     * The composite's own info, separate from the current child's info returned by
     * getCurrentWsParentChildInfo.
     */
    private WSParentChildContext wsParentChildInfo;

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private FilterExecutorJavaContextItem newCompositeContextItem;

    /**
     * Keeps the caller's list reference and creates an iterator at once, but no child is current
     * until the iteration is advanced.
     */
    public FilterExecutorCompositeContextItemImpl(
            List<FilterExecutorJavaContextItem> wkflowContext)
    {
        this.workflowContexts = wkflowContext;
        resetIterator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#getDbEntry
     * ()
     */
    @Override
    public Entry getDbEntry()
    {
        // Returns null until a child has been made current.
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getDbEntry();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#getTxnEntry
     * ()
     */
    @Override
    public Entry getTxnEntry()
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getTxnEntry();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#getWorkflowValue
     * (java.lang.String)
     */
    @Override
    public Value getWorkflowValue(String variableName)
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getWorkflowValue(variableName);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#
     * setWorkflowValue(java.lang.String, com.zaldetra.arsys.domain.value.Value)
     */
    @Override
    public void setWorkflowValue(String variableName, Value value)
    {
        // Silently dropped when no child is current.
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.setWorkflowValue(variableName, value);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#getFormName
     * ()
     */
    @Override
    public String getFormName()
    {
        // The only forwarding method that selects a child when none is current. Because this
        // consumes the first child from the iterator, a later hasNext/next loop without
        // resetIterator starts at the second child.
        refreshCurrentWorkflowContext();
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getFormName();
        }
        return null;
    }

    // Moves to the first child context if no context is current yet.
    private void refreshCurrentWorkflowContext()
    {
        // With an empty list nothing becomes current, so the caller gets null.
        if (this.currentWorkflowContext == null)
        {
            if (hasNextChildWorkflowContext())
            {
                this.nextChildWorkflowContext();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#setDbEntry
     * (com.zaldetra.arsys.domain.entry.Entry)
     */
    @Override
    public void setDbEntry(Entry dbEntry)
    {
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.setDbEntry(dbEntry);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#addPhase2Action
     * (com.zaldetra.arsys.domain.workflow.FilterAction)
     */
    @Override
    public void addPhase2Action(FilterAction action)
    {
        // Actions go to the current child's list, not to a list held by the composite; they are
        // dropped when no child is current.
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.addPhase2Action(action);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#getPhase2Actions
     * ()
     */
    @Override
    public List<FilterAction> getPhase2Actions()
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getPhase2Actions();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#addPhase3Action
     * (com.zaldetra.arsys.domain.workflow.FilterAction)
     */
    @Override
    public void addPhase3Action(FilterAction action)
    {
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.addPhase3Action(action);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#getPhase3Actions
     * ()
     */
    @Override
    public List<FilterAction> getPhase3Actions()
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getPhase3Actions();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * getEvent()
     */
    @Override
    public Filter.ExecutionEvent getEvent()
    {
        // The event reported is the current child's, so it changes as iteration advances.
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getEvent();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * getEntryEvent()
     */
    @Override
    public Filter.ExecutionEvent getEntryEvent()
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getEntryEvent();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * getEventArgument()
     */
    @Override
    public FilterExecutionEventParam getEventArgument()
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getEventArgument();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * setAuditJoinGuid(java.lang.String)
     */
    @Override
    public void setAuditJoinGuid(String auditJoinGuid)
    {
        // The GUID is stored on the current child only; other children keep their own values.
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.setAuditJoinGuid(auditJoinGuid);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * getAuditJoinGuid()
     */
    @Override
    public String getAuditJoinGuid()
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getAuditJoinGuid();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#setDsoContext
     * (com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOContext)
     */
    @Override
    public void setDsoContext(DSOContext dsoContext)
    {
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.setDsoContext(dsoContext);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#getDsoContext
     * ()
     */
    @Override
    public DSOContext getDsoContext()
    {
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getDsoContext();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#resetIterator
     * ()
     */
    @Override
    public void resetIterator()
    {
        // Replaces the iterator but leaves currentWorkflowContext as it was. The previous child
        // stays current until the next advance.
        iterator = workflowContexts.iterator();
    }

    /**
     * Example with children [A, B] and B current: after this call A is current and
     * hasNextChildWorkflowContext returns true. With an empty list the current child is left
     * unchanged.
     */
    @Override
    public void initIteratorToFirst()
    {
        this.resetIterator();
        if (this.hasNextChildWorkflowContext())
        {
            this.nextChildWorkflowContext();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#nextChildWorkflowContext
     * ()
     */
    @Override
    public FilterExecutorJavaContextItem nextChildWorkflowContext()
    {
        // Iterator.next throws NoSuchElementException once the children are exhausted, so check
        // hasNextChildWorkflowContext first. Advancing also changes the target of every forwarded
        // call.
        currentWorkflowContext = iterator.next();
        return currentWorkflowContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#hasNextChildWorkflowContext
     * ()
     */
    @Override
    public boolean hasNextChildWorkflowContext()
    {
        return iterator.hasNext();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#setPrimaryContextItem
     * (com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem)
     */
    @Override
    public void setPrimaryContextItem(
            FilterExecutorJavaContextItem primaryContextItem)
    {
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.setPrimaryContextItem(primaryContextItem);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#getPrimaryContextItem
     * ()
     */
    @Override
    public FilterExecutorJavaContextItem getPrimaryContextItem()
    {
        // Forwarded to the current child like the other accessors; null when no child is current.
        return (currentWorkflowContext == null) ? null
                : currentWorkflowContext.getPrimaryContextItem();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#setSecondaryContextItem
     * (com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem)
     */
    @Override
    public void setSecondaryContextItem(
            FilterExecutorJavaContextItem secondaryContextItem)
    {
        if (currentWorkflowContext != null)
        {
            currentWorkflowContext.setSecondaryContextItem(secondaryContextItem);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#getSecondaryContextItem
     * ()
     */
    @Override
    public FilterExecutorJavaContextItem getSecondaryContextItem()
    {
        return (currentWorkflowContext == null) ? null
                : currentWorkflowContext.getSecondaryContextItem();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#getLastGuideName()
     */
    @Override
    public String getLastGuideName()
    {
        // Reads the top of the stack without removing it. Null when nothing was pushed or every
        // name has been popped.
        String guideName = null;
        if (this.lastGuideStack != null && !this.lastGuideStack.isEmpty())
        {
            guideName = this.lastGuideStack.peek();
        }
        return guideName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#
     * setLastGuideName(java.lang.String)
     */
    @Override
    public void setLastGuideName(String lastGuideName)
    {
        // The stack is created on first use. Each call pushes a new name: after setting "A" then
        // "B", the getter returns "B", and after one pop it returns "A".
        if (this.lastGuideStack == null)
        {
            this.lastGuideStack = new Stack<>();
        }
        this.lastGuideStack.push(lastGuideName);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * WorkflowExecutorContextItem#popLastGuideName()
     */
    @Override
    public void popLastGuideName()
    {
        // The guard keeps a pop on an empty or missing stack from throwing EmptyStackException;
        // the call does nothing instead.
        if (this.lastGuideStack != null && !lastGuideStack.isEmpty())
        {
            lastGuideStack.pop();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * FilterExecutorJavaContextItem#getWsParentChildInfo()
     */
    @Override
    public WSParentChildContext getWsParentChildInfo()
    {
        // Returns the composite's own field, not the current child's info.
        return wsParentChildInfo;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * FilterExecutorJavaContextItem#setWsParentChildInfo(com.zaldetra.arsys.server.
     * domain.runtime.context.WSParentChildContext)
     */
    @Override
    public void setWsParentChildInfo(WSParentChildContext wsParentChildInfo)
    {
        this.wsParentChildInfo = wsParentChildInfo;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * FilterExecutorJavaContextItem#setNewCompositeContextItem(com.zaldetra.arsys.
     * server.domain.runtime.context.FilterExecutorJavaContextItem)
     */
    @Override
    public void setNewCompositeContextItem(
            FilterExecutorJavaContextItem newCompositeContextItem)
    {
        this.newCompositeContextItem = newCompositeContextItem;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * FilterExecutorJavaContextItem#getNewCompositeContextItem()
     */
    @Override
    public FilterExecutorJavaContextItem getNewCompositeContextItem()
    {
        return newCompositeContextItem;
    }

    /**
     * Returns a read-only view of the child workflow contexts.
     */
    public List<? extends FilterExecutorJavaContextItem> getUnmodifiableWorkflowContexts()
    {
        // A read-only view over the same list, so later changes to the underlying list show
        // through it.
        List<? extends FilterExecutorJavaContextItem> unmodifiableList = Collections
                .unmodifiableList(workflowContexts);
        return unmodifiableList;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * FilterExecutorJavaContextItem#getCurrentWsParentChildInfo()
     */
    @Override
    public WSParentChildContext getCurrentWsParentChildInfo()
    {
        // Unlike getWsParentChildInfo, this reads the current child's info.
        if (currentWorkflowContext != null)
        {
            return currentWorkflowContext.getWsParentChildInfo();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#getPostPhaseActions()
     */
    @Override
    public List<PostPhaseActionData> getPostPhaseActions()
    {
        // Returns the live list, so callers that change it change the composite's state.
        return postPhaseActions;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#addPostPhaseActions(com.zaldetra.arsys.server.domain.runtime.jms.PostPhaseActionData)
     */
    @Override
    public void addPostPhaseActions(PostPhaseActionData postPhaseAction)
    {
        // Appends in call order; duplicates are kept.
        postPhaseActions.add(postPhaseAction);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#clearPostPhaseActions()
     */
    @Override
    public void clearPostPhaseActions() 
    {
        postPhaseActions.clear();
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#getCurrentForm()
     */
    @Override
    public Form getCurrentForm()
    {
        // Null when no child is current.
        if (currentWorkflowContext != null)
        {
            return this.currentWorkflowContext.getCurrentForm();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem#setCurrentForm(com.zaldetra.arsys.domain.form.Form)
     */
    @Override
    public void setCurrentForm(Form currentForm)
    {
        if (currentWorkflowContext != null)
        {    
            this.currentWorkflowContext.setCurrentForm(currentForm);
        }
    }

}
