/*
 * Single filter context that acts as its own only child, so loops written for the composite visit
 * it exactly once. A visited flag drives the iteration: resetIterator clears it and
 * nextChildWorkflowContext sets it and returns this object. Phase 2, phase 3 and post-phase
 * actions are kept in separate insertion-ordered lists and handed out live. Primary and secondary
 * links to other contexts are plain references. Web-service parent-child info is created on demand
 * when child entries are set, and the current-info accessor returns null here.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;
import com.zaldetra.arsys.server.domain.runtime.jms.PostPhaseActionData;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;

import java.util.LinkedList;
import java.util.List;

/**
 * This is the workflow context available only with all programmatic filters
 */
public class FilterExecutorJavaContextItemImpl extends AbstractFilterExecutorContextItemImpl implements
        FilterExecutorJavaContextItem
{

    private static final long           serialVersionUID     = 2991371923991002869L;

    /**
     * Appended in call order and returned as the same list, so outside changes are visible here.
     */
    private final List<FilterAction>    phase2Actions        = new LinkedList<FilterAction>();

    private final List<FilterAction>    phase3Actions        = new LinkedList<FilterAction>();

    /**
     * Starts false, so a fresh item reports one remaining child before any reset.
     */
    private boolean                     contextVisited;

    private FilterExecutorJavaContextItem primaryContextItem;
    
    private FilterExecutorJavaContextItem secondaryContextItem;

    private String                      guideName;

    private List<PostPhaseActionData> postPhaseActions = new LinkedList<PostPhaseActionData>();

    private WSParentChildContext wsParentChildInfo;

    private FilterExecutorJavaContextItem newCompositeContextItem;
    
    /**
     * Every item of this class has an event parameter slot, which may still be null.
     */
    public FilterExecutorJavaContextItemImpl( final Entry txnEntry,
                                               final Filter.ExecutionEvent event,
                                               final FilterExecutionEventParam param )
    {
        super( txnEntry, event, param );
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#addPhase2Action
     * (com.zaldetra.arsys.domain.workflow.FilterAction)
     */
    @Override
    public void addPhase2Action( FilterAction action )
    {
        // LinkedList keeps duplicates, so adding the same action twice queues it twice.
        this.phase2Actions.add( action );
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
        // Returns the live list, not a copy.
        return this.phase2Actions;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#addPhase3Action
     * (com.zaldetra.arsys.domain.workflow.FilterAction)
     */
    @Override
    public void addPhase3Action( FilterAction action )
    {
        // Appends to the phase 3 list in call order; duplicates are kept.
        this.phase3Actions.add( action );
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
        return this.phase3Actions;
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
        // Clearing the flag makes the next hasNextChildWorkflowContext call return true again.
        contextVisited = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * initIteratorToFirst()
     */
    @Override
    public void initIteratorToFirst()
    {
        // Marks this item visited, so hasNextChildWorkflowContext returns false afterward.
        nextChildWorkflowContext();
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
        // Traced loop: after resetIterator, hasNext returns true, next returns this, and hasNext
        // then returns false, so the body runs once.
        contextVisited = true;
        return this;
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
        // True only before this item has been visited since the last reset.
        if( contextVisited )
        {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#setPrimaryContextItem
     * (com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem)
     */
    @Override
    public void setPrimaryContextItem( FilterExecutorJavaContextItem primaryContextItem )
    {
        // Stored as given; no check prevents an item from pointing at itself.
        this.primaryContextItem = primaryContextItem;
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
        return this.primaryContextItem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem#setSecondaryContextItem
     * (com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem)
     */
    @Override
    public void setSecondaryContextItem( FilterExecutorJavaContextItem secondaryContextItem )
    {
        this.secondaryContextItem = secondaryContextItem;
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
        return this.secondaryContextItem;
    }

    /**
     * Creates an empty info holder on demand, so its parent event and key ids stay null unless set
     * elsewhere. The list replaces any earlier list rather than adding to it.
     */
    public void setWsChildEntriesToCreate( List<EntryTree> childEntries )
    {
        if( wsParentChildInfo == null )
        {
            wsParentChildInfo = new WSParentChildContext();
        }
        wsParentChildInfo.setWsChildEntries( childEntries );
    }

    public List<EntryTree> getWsChildEntriesToCreate()
    {
        // Null when no info holder exists yet.
        if( wsParentChildInfo != null )
        {
            return wsParentChildInfo.getWsChildEntries();
        }
        return null;
    }

    @Override
    public WSParentChildContext getWsParentChildInfo()
    {
        return wsParentChildInfo;
    }

    @Override
    public void setWsParentChildInfo( WSParentChildContext wsParentChildInfo )
    {
        // Replaces the whole holder, including any child entries set earlier through
        // setWsChildEntriesToCreate.
        this.wsParentChildInfo = wsParentChildInfo;
    }

    @Override
    public void setNewCompositeContextItem(
            FilterExecutorJavaContextItem newCompositeContextItem )
    {
        // Stored only; this class never reads it.
        this.newCompositeContextItem = newCompositeContextItem;

    }

    @Override
    public FilterExecutorJavaContextItem getNewCompositeContextItem()
    {
        return this.newCompositeContextItem;
    }

    @Override
    public WSParentChildContext getCurrentWsParentChildInfo()
    {
        // Always null, even when wsParentChildInfo is set; use getWsParentChildInfo to read this
        // item's info.
        return null;
    }

    @Override
    public List<PostPhaseActionData> getPostPhaseActions()
    {
        // Returns the live list held by this item.
        return this.postPhaseActions;
    }

    @Override
    public void addPostPhaseActions(PostPhaseActionData postPhaseAction)
    {
        // Appends in call order; duplicates are kept.
        this.postPhaseActions.add(postPhaseAction);
    }

    @Override
    public void clearPostPhaseActions() 
    {
        // Empties the same list that earlier callers of getPostPhaseActions received.
        this.postPhaseActions.clear();
    }

}
