/*
 * Carries a changed process to subscribers of SET_PROCESS events. The constructor passes the
 * context and the fixed type to PlatformServiceEvent, then stores the process and its
 * ProcessSetCriteria unchecked, so a null from the caller reaches subscribers as null.
 */
package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;

/**
 * A process was changed; the criteria say which of its parts.
 */
public class SetProcessEvent extends PlatformServiceEvent {

    private final com.zaldetra.arsys.domain.process.Process process;

    /**
     * Kept apart from the process object, so subscribers get the process and the description of
     * the change as two separate values.
     */
    private final com.zaldetra.arsys.domain.criteria.ProcessSetCriteria criteria;

    public SetProcessEvent(CallContext context, com.zaldetra.arsys.domain.process.Process process, com.zaldetra.arsys.domain.criteria.ProcessSetCriteria criteria) {
        super(context, EventType.SET_PROCESS);
        this.process = process;
        this.criteria = criteria;
    }

    public com.zaldetra.arsys.domain.process.Process getProcess() {
        return process;
    }

    public com.zaldetra.arsys.domain.criteria.ProcessSetCriteria getCriteria() {
        return criteria;
    }
}
