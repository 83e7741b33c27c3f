package com.zaldetra.arsys.services.v1.platform.serviceevent;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

/**
 * An entry of a form was created, changed or deleted; published to the subscribers of that form's
 * entry events.
 */
public class PlatformEntryEvent extends PlatformServiceEvent {

    private final String formName;

    private final Entry entry;

    public PlatformEntryEvent(CallContext context, EventType eventType, String formName, Entry entry) {
        super(context, eventType);
        this.formName = formName;
        this.entry = entry;
    }

    public String getFormName() {
        return formName;
    }

    public Entry getEntry() {
        return entry;
    }
}
