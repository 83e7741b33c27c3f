/*
 * Holds no Process object, so subscribers of DELETE_PROCESS identify the deleted process by its
 * name string alone; the event type is fixed in the constructor.
 */
package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;

/**
 * A process was deleted; only its name is left.
 */
public class DeleteProcessEvent extends PlatformServiceEvent {

    private final String processName;

    public DeleteProcessEvent(CallContext context, String processName) {
        super(context, EventType.DELETE_PROCESS);
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }
}
