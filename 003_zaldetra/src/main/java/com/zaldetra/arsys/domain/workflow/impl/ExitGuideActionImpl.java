/*
 * Workflow action that leaves open guides, with one flag choosing between every open guide and
 * only the current one. It reports the exit-guide action type and the first filter phase. Its
 * equality, hash and text form extend those of ActionImpl with that flag.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Exits the active guide(s). User can choose to exit from all the open
 * guides or the current guide.
 */
public class ExitGuideActionImpl extends ActionImpl implements ActiveLinkAction, FilterAction, Cloneable, Serializable, ExitGuideAction {

    private static final long serialVersionUID = -7455758165423373895L;

    /**
     * True to leave all open guides, false to leave only the current one; false by default.
     */
    private boolean m_closeAll;

    public ExitGuideActionImpl() {
    }

    public ExitGuideActionImpl(boolean closeAll) {
        m_closeAll = closeAll;
    }

    /**
     * @return the closeAll
     */
    public boolean isCloseAll() {
        return m_closeAll;
    }

    /**
     * @param closeAll the closeAll to set
     */
    public void setCloseAll(boolean closeAll) {
        this.m_closeAll = closeAll;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here, since the only field this class adds is a boolean.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test comes first, so null gives false before any cast.
        if (!(obj instanceof ExitGuideActionImpl)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ExitGuideActionImpl rhs = (ExitGuideActionImpl) obj;
        // Both the ActionImpl part and the flag must match for two actions to be equal.
        return new EqualsBuilder().
                appendSuper(super.equals(obj)).
                append(m_closeAll, rhs.m_closeAll).
                isEquals();
    }

    @Override
    public int hashCode() {
        // Mixes in the superclass hash so it stays consistent with equals.
        return new HashCodeBuilder(17, 37).
                appendSuper(super.hashCode()).
                append(m_closeAll).
                toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
                appendSuper(super.toString()).
                append("Close All", m_closeAll).
                toString();
    }

    @Override
    public FilterAction.ActionPhase getActionPhase() {
        // Always the first phase, whatever the flag is set to.
        return FilterAction.ActionPhase.FIRST_PHASE;
    }

    @Override
    public WorkflowActionType getActionType() {
        return WorkflowActionType.EXIT_GUIDE;
    }
}
