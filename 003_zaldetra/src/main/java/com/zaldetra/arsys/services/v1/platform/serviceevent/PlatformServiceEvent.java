package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;

/**
 * An event of the platform (a form, process or entry created, changed or deleted), published on
 * the PlatformServiceEventBus to the subscribers of its type.
 */
public abstract class PlatformServiceEvent {

    /** What happened. */
    public enum EventType {
        CREATE_FORM,
        SET_FORM,
        DELETE_FORM,
        CREATE_PROCESS,
        SET_PROCESS,
        DELETE_PROCESS,
        CREATE_ENTRY,
        SET_ENTRY,
        DELETE_ENTRY
    }

    private final CallContext context;

    private final EventType eventType;

    protected PlatformServiceEvent(CallContext context, EventType eventType) {
        this.context = context;
        this.eventType = eventType;
    }

    /** The context of the call that raised the event. */
    public CallContext getContext() {
        return context;
    }

    public EventType getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [eventType=" + eventType + "]";
    }
}
