/*
 * Records the filter event, and an optional event parameter, that started a filter run, on top of
 * the base workflow context built from the transaction entry. It also holds a settable audit join
 * GUID. getEntryEvent decides which event to report for the entry: for SET or CREATE it prefers
 * the entry event carried by the parameter. Equality and hash combine the superclass result with
 * the event and the parameter, but leave out the audit GUID. Subclasses supply the iteration
 * start.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;

public abstract class AbstractFilterExecutorContextItemImpl extends
        WorkflowExecutorContextItemImpl implements FilterExecutorContextItem
{

    private static final long              serialVersionUID = 8641638367428007794L;

    /**
     * Fixed at construction and returned unchanged by getEvent.
     */
    private final Filter.ExecutionEvent    event;

    /**
     * Stays null when the two-argument constructor is used.
     */
    private final FilterExecutionEventParam eventArgument;

    /**
     * The only field that can change after construction; equals and hashCode ignore it, so setting
     * it never changes equality.
     */
    private String                         auditJoinGuid;

    /**
     * With no parameter, getEntryEvent always falls back to the plain event.
     */
    public AbstractFilterExecutorContextItemImpl( final Entry txnEntry, final Filter.ExecutionEvent event )
    {
        super( txnEntry );
        this.event = event;
        this.eventArgument = null;
    }

    public AbstractFilterExecutorContextItemImpl( final Entry txnEntry,
                                                  final Filter.ExecutionEvent event,
                                                  final FilterExecutionEventParam param )
    {
        super( txnEntry );
        this.event = event;
        this.eventArgument = param;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#getEvent()
     */
    @Override
    public Filter.ExecutionEvent getEvent()
    {
        return this.event;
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
        // Starts from the plain event and overrides it only in one case. Example: event SET with a
        // parameter whose entry event is CREATE returns CREATE. Any other event ignores the
        // parameter entirely. A null parameter, or a null entry event inside it, keeps the plain
        // event.
        Filter.ExecutionEvent entryEvent = this.event;
        if( (event == Filter.ExecutionEvent.SET || event == Filter.ExecutionEvent.CREATE)
            && this.eventArgument != null && eventArgument.getEntryEvent() != null )
        {
            entryEvent = eventArgument.getEntryEvent();
        }
        return entryEvent;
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
        return this.eventArgument;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * setAuditJoinGuid(java.lang.String)
     */
    @Override
    public void setAuditJoinGuid( String auditJoinGuid )
    {
        this.auditJoinGuid = auditJoinGuid;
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
        return this.auditJoinGuid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem#
     * initIteratorToFirst()
     */
    @Override
    public abstract void initIteratorToFirst();

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Folds each field into the superclass hash with multiplier 31; a null field contributes
        // 0.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ( ( this.event == null ) ? 0 : this.event.hashCode() );
        result = prime * result + ( ( this.eventArgument == null ) ? 0 : this.eventArgument.hashCode() );
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        // The superclass check runs before the class check, so its rule decides first.
        if( !super.equals( obj ) )
        {
            return false;
        }
        // Exact runtime class comparison, so instances of two different subclasses never compare
        // equal even when their fields match.
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        AbstractFilterExecutorContextItemImpl other = (AbstractFilterExecutorContextItemImpl) obj;
        // Null-safe comparison: two null events match, while a null and a non-null event do not.
        if( this.event == null )
        {
            if( other.event != null )
            {
                return false;
            }
        }
        else if( !this.event.equals( other.event ) )
        {
            return false;
        }
        // The event parameter is compared with the same null-safe pattern as the event.
        if( this.eventArgument == null )
        {
            if( other.eventArgument != null )
            {
                return false;
            }
        }
        else if( !this.eventArgument.equals( other.eventArgument ) )
        {
            return false;
        }
        return true;
    }

}
