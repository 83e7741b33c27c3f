package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

/**
 * The notification of a registered entry event: the entry, the operation on it (create, modify,
 * delete as the registration's operation code), the registration's notification information and
 * short description.
 */
public class EntryEvent {

    private final CallContext callContext;

    private final int entryOperation;

    private final String notificationInformation;

    private final EntryLocator entryLocator;

    private final String shortDescription;

    public EntryEvent(CallContext callContext, int entryOperation, String notificationInformation,
            EntryLocator entryLocator, String shortDescription) {
        this.callContext = callContext;
        this.entryOperation = entryOperation;
        this.notificationInformation = notificationInformation;
        this.entryLocator = entryLocator;
        this.shortDescription = shortDescription;
    }

    /** The context the listener runs under. */
    public InternalCallContext getInternalCallContext() {
        return callContext;
    }

    public int getEntryOperation() {
        return entryOperation;
    }

    public String getNotificationInformation() {
        return notificationInformation;
    }

    public EntryLocator getEntryLocator() {
        return entryLocator;
    }

    /** The registration's short description, as JSON text, or null. */
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public String toString() {
        return "EntryEvent [entryOperation=" + entryOperation + ", entryLocator=" + entryLocator
                + ", notificationInformation=" + notificationInformation + "]";
    }
}
