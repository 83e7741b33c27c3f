/*
 * Wraps another Filter and passes each filter-specific getter and setter to the object returned by
 * the abstract delegate method. Setters therefore change the delegate's state, not any state held
 * here. Only the guid is stored locally, and isSystemEventType is computed here from the
 * delegate's event name rather than forwarded.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;

import java.util.List;
import java.util.Set;

/**
 * Base class that forwards each Filter call to delegate(), except the guid.
 * delegate() is called anew on every forwarded call.
 */
public abstract class ForwardingFilterImpl extends ForwardingWorkflowDefImpl implements Filter
{
    private static final long serialVersionUID = 2504121119163732229L;

    /**
     * Kept on the wrapper, so two wrappers around the same delegate can report different guids;
     * the delegate's own guid is never read or changed here.
     */
    private String guid;

    @Override
    abstract protected Filter delegate();

    @Override
    public String getGuid()
    {
        return this.guid;
    }

    @Override
    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    @Override
    public int getOrder()
    {
        return delegate().getOrder();
    }

    @Override
    public void setOrder(int order)
    {
        // Setters write straight into the delegate, so the change is visible to every other holder
        // of that delegate.
        delegate().setOrder(order);
    }

    @Override
    public int getExecutionMaskAsInteger()
    {
        return delegate().getExecutionMaskAsInteger();
    }

    @Override
    public void setExecutionMask(int opSet)
    {
        delegate().setExecutionMask(opSet);
    }

    @Override
    public Set<ExecutionEvent> getExecutionEvents()
    {
        return delegate().getExecutionEvents();
    }

    @Override
    public void setExecutionEvents(Set<ExecutionEvent> events)
    {
        // The delegate applies its own copying and cache rules; for a FilterImpl that means an
        // EnumSet copy and a reset post-phase cache.
        delegate().setExecutionEvents(events);
    }

    @Override
    public boolean isEnable()
    {
        return delegate().isEnable();
    }

    @Override
    public void setEnable(boolean enable)
    {
        delegate().setEnable(enable);
    }
    
    @Override
    public boolean isPostPhaseFilter()
    {
        // The delegate decides from the execution events it holds.
        return delegate().isPostPhaseFilter();
    }

    @Override
    public Qualification getQualification()
    {
        return delegate().getQualification();
    }

    @Override
    public void setQualification(Qualification query)
    {
        delegate().setQualification(query);
    }

    @Override
    public List<FilterAction> getActionList()
    {
        return delegate().getActionList();
    }

    @Override
    public void setActionList(List<FilterAction> actionList)
    {
        delegate().setActionList(actionList);
    }

    @Override
    public List<FilterAction> getElseList()
    {
        return delegate().getElseList();
    }

    @Override
    public void setElseList(List<FilterAction> elseList)
    {
        delegate().setElseList(elseList);
    }

    @Override
    public boolean isErrorHandlingFilterEnabled()
    {
        return delegate().isErrorHandlingFilterEnabled();
    }

    @Override
    public void setErrorHandlingFilterEnabled(boolean errorFilterOptions)
    {
        delegate().setErrorHandlingFilterEnabled(errorFilterOptions);
    }

    @Override
    public String getErrorHandlingFilter()
    {
        return delegate().getErrorHandlingFilter();
    }

    @Override
    public void setErrorHandlingFilter(String errorHandlingFilter)
    {
        delegate().setErrorHandlingFilter(errorHandlingFilter);
    }

    @Override
    public boolean equals(Filter other, FilterSetCriteria criteria)
    {
        // The delegate decides criteria-based equality, comparing its own state, not this
        // wrapper's, with the other filter.
        return delegate().equals(other, criteria);
    }

    @Override
    public boolean isFTSSearchEnabled()
    {
        return delegate().isFTSSearchEnabled();
    }
    
    @Override
    public String getEventName()
    {
        return delegate().getEventName();
    }
    
    @Override
    public void setEventName(String eventName)
    {
        delegate().setEventName(eventName);
    }
    
    @Override
    public boolean isSystemEventType()
    {
        // Reads the event name from the delegate directly rather than through this class's
        // getEventName, so a subclass overriding getEventName does not change this result.
        final String eventName = delegate().getEventName();
        return eventName != null && (!eventName.isEmpty());
    }
    
    @Override
    public String getFullEventName()
    {
        return delegate().getFullEventName();
    }
}
