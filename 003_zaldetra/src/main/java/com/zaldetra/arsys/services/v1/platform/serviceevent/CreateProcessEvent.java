/*
 * Carries a newly created process to subscribers of CREATE_PROCESS events. It passes the context
 * and the fixed event type to PlatformServiceEvent, so only the process object is held here.
 */
package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;

/**
 * A process was created.
 */
public class CreateProcessEvent extends PlatformServiceEvent {

    private final com.zaldetra.arsys.domain.process.Process process;

    public CreateProcessEvent(CallContext context, com.zaldetra.arsys.domain.process.Process process) {
        super(context, EventType.CREATE_PROCESS);
        this.process = process;
    }

    public com.zaldetra.arsys.domain.process.Process getProcess() {
        return process;
    }
}
