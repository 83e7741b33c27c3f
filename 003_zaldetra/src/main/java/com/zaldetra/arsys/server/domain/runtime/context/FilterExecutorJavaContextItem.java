package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.server.domain.runtime.jms.PostPhaseActionData;

import java.util.List;

/**
 * Represents a general workflow context which is available during the execution of programmatic filter.
 */
public interface FilterExecutorJavaContextItem extends FilterExecutorContextItem
{

    /**
     * Add a new FilterAction to the workflow context Phase 2 Actions list
     * @param action {@link FilterAction}
     */
    void addPhase2Action(FilterAction action);
    
    /**
     * Returns the Phase 2 Action list in the workflow context
     * @return List of {@link FilterAction}
     */
    List<FilterAction> getPhase2Actions();
    
    /**
     * Add a new FilterAction to the workflow context Phase 3 Actions list
     * @param action {@link FilterAction}
     */
    void addPhase3Action(FilterAction action);
    
    /**
     * Returns the Phase 3 Action list in the workflow context
     * @return List of {@link FilterAction}
     */
    List<FilterAction> getPhase3Actions();
    
    /**
     * Resets the iteration over the child workflow contexts.
     */
    public void resetIterator();
    
    /**
     * Moves to the next child workflow context and returns it.
     * @return FilterExecutorContextItem
     */
    FilterExecutorContextItem nextChildWorkflowContext();
    
    /**
     * Tells whether another child workflow context remains.
     * @return boolean
     */
    boolean hasNextChildWorkflowContext();
    
    /**
     * Sets the primary context item.
     * @param primaryContextItem {@link FilterExecutorJavaContextItem}
     */
    public void setPrimaryContextItem(FilterExecutorJavaContextItem primaryContextItem);
    
    /**
     * Returns the current primary {@link FilterExecutorJavaContextItem}
     * @return {@link FilterExecutorJavaContextItem}
     */
    FilterExecutorJavaContextItem getPrimaryContextItem();
    
    /**
     * Sets the secondary context item.
     * @param secondaryContextItem {@link FilterExecutorJavaContextItem}
     */
    public void setSecondaryContextItem(FilterExecutorJavaContextItem secondaryContextItem);
    
    /**
     * Returns the current secondary {@link FilterExecutorJavaContextItem}
     * @return {@link FilterExecutorJavaContextItem}
     */
    FilterExecutorJavaContextItem getSecondaryContextItem();
    
    /**
     * Returns the {@link WSParentChildContext} 
     * @return
     * {@link WSParentChildContext}
     */
    @Override
    WSParentChildContext getWsParentChildInfo();
    
    /**
     *  Returns the current {@link WSParentChildContext} 
     * @return
     * {@link WSParentChildContext}
     */
    WSParentChildContext getCurrentWsParentChildInfo();
    
    /**
     * Sets the {@link WSParentChildContext} 
     * @param wsParentChildInfo {@link WSParentChildContext}
     */
    @Override
    void setWsParentChildInfo(WSParentChildContext wsParentChildInfo);
    
    /**
     * Both implementations shown only store this value and return it from the getter. Neither uses
     * it.
     */
    void setNewCompositeContextItem(
            FilterExecutorJavaContextItem newCompositeContextItem);
    
    FilterExecutorJavaContextItem getNewCompositeContextItem();

    /**
     * The implementations return their live list. Add appends in call order and allows duplicates,
     * and clear empties the list in place.
     */
    public List<PostPhaseActionData> getPostPhaseActions();

    public void addPostPhaseActions(PostPhaseActionData postPhaseAction);

    public void clearPostPhaseActions();
}
