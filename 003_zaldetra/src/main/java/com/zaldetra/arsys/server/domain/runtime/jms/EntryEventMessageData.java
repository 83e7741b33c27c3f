/*
 * Serializable payload carrying a call context and the entry event registration entries to
 * process. EntryEventMessageHandler unpacks it and passes both values to the notification
 * executor.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.messaging.AbstractMessageData;

import java.util.List;

public class EntryEventMessageData extends AbstractMessageData {

    private static final long serialVersionUID = 1L;

    private CallContext context;

    /**
     * Kept by reference: the setter assigns the given list without copying it, so later changes by
     * the sender are visible here.
     */
    private List<Entry> entryEventRegistrationEntries;

    /**
     * Leaves both fields null; it is private, so other classes must use the two-argument
     * constructor.
     */
    private EntryEventMessageData() {
        this.entryEventRegistrationEntries = null;
        this.context = null;
    }

    public EntryEventMessageData(final CallContext context, final List<Entry> entryEventRegistrationEntries) {
        this.context = context;
        // Goes through the public setter, so the list is stored exactly as given, null included.
        this.setEntryEventRegistrationEntries(entryEventRegistrationEntries);
    }

    public List<Entry> getEntryEventRegistrationEntries() {
        return this.entryEventRegistrationEntries;
    }

    public void setEntryEventRegistrationEntries(final List<Entry> entryEventRegistrationEntries) {
        this.entryEventRegistrationEntries = entryEventRegistrationEntries;
    }

    public CallContext getContext() {
        return this.context;
    }
}
