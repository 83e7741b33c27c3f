/*
 * Immutable summary of a filter on top of the common workflow info: its enabled flag, order and
 * execution events. The events are decoded from an integer mask once at construction and
 * re-encoded on demand.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterInfo;

import java.util.Date;
import java.util.Set;

public class FilterInfoImpl extends WorkflowInfoImpl implements FilterInfo
{
    private static final long serialVersionUID = 4837722933289354401L;

    private final boolean enabled;

    private final int order;

    /**
     * Built from the constructor's mask and never reassigned; getExecutionEvents returns this same
     * set instance.
     */
    private final Set<Filter.ExecutionEvent> executionEvents;

    public FilterInfoImpl(int id, String name, Date lastUpdateTime, SMObjectPropertyMap smObjProps, ObjectPropertyMap objProps, boolean enabled, int order,
            int eventsMask, String guid)
    {
        super(id, name, lastUpdateTime, smObjProps, objProps, guid);
        this.enabled = enabled;
        this.order = order;
        // The mask itself is not stored, so getExecutionMaskAsInteger rebuilds it from this set on
        // each call.
        executionEvents = Filter.ExecutionEvent.toExecutionEventSet(eventsMask);
    }

    @Override
    public int getOrder()
    {
        return order;
    }

    @Override
    public boolean isEnable()
    {
        return enabled;
    }

    @Override
    public Set<Filter.ExecutionEvent> getExecutionEvents()
    {
        return executionEvents;
    }

    @Override
    public int getExecutionMaskAsInteger()
    {
        return Filter.ExecutionEvent.toBitMask(executionEvents);
    }

    @Override
    public int hashCode()
    {
        // Starts from super.hashCode, then adds enabled, events and order.
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are Boolean.hashCode's values for true and false; the fields mixed in
        // match those equals compares, keeping equal objects at equal hashes.
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + ((executionEvents == null) ? 0 : executionEvents.hashCode());
        result = prime * result + order;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Calls super.equals first, then compares enabled, events and order.
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (obj == null)
            return false;
        // An instance of a subclass never equals a FilterInfoImpl here, because the classes must
        // match exactly.
        if (getClass() != obj.getClass())
            return false;
        FilterInfoImpl other = (FilterInfoImpl) obj;
        if (enabled != other.enabled)
            return false;
        if (executionEvents == null)
        {
            if (other.executionEvents != null)
                return false;
        }
        else if (!executionEvents.equals(other.executionEvents))
            return false;
        if (order != other.order)
            return false;
        return true;
    }

}
