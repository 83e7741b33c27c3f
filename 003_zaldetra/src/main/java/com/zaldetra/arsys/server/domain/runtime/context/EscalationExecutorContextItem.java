/*
 * Workflow context for escalation runs. The base context receives a new entry built from the given
 * entry's locator alone. The full entry is stored separately as the database entry. It also
 * carries web-service parent-child information through a plain getter and setter.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;

public class EscalationExecutorContextItem extends
        WorkflowExecutorContextItemImpl
{
    private static final long   serialVersionUID = 8810548034683993379L;

    /**
     * Not set by the constructor, so it stays null until the setter is called.
     */
    private WSParentChildContext wsParentChildInfo;

    public EscalationExecutorContextItem( final Entry entry )
    {
        // Only the locator is handed to the base class as the transaction entry.
        super( new EntryImpl( entry.getLocator() ) );
        // dbEntry is an inherited field, assigned directly once the base constructor has run.
        this.dbEntry = entry;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * WorkflowExecutorContextItem#getWsParentChildInfo()
     */
    @Override
    public WSParentChildContext getWsParentChildInfo()
    {
        return this.wsParentChildInfo;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.runtime.context.
     * WorkflowExecutorContextItem#setWsParentChildInfo(com.zaldetra.arsys.server.
     * domain.runtime.context.WSParentChildContext)
     */
    @Override
    public void setWsParentChildInfo( WSParentChildContext wsParentChildInfo )
    {
        this.wsParentChildInfo = wsParentChildInfo;
    }

}
