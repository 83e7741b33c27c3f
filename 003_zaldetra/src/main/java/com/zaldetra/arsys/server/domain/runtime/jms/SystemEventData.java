/*
 * Carries a system event through the persistence-aware messaging layer, holding the caller's call
 * context, the rule-level system event, the filter execution event and a default bundle id. All
 * four values are set once in the constructor and exposed only through getters. getCallContext
 * overrides the base class so that it returns this event's own context.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;
import com.zaldetra.arsys.server.messaging.persistence.PersistentAwareMessageData;

public class SystemEventData extends PersistentAwareMessageData {
    /**
     * A fixed serialVersionUID keeps instances serialized for messaging compatible when the class
     * is recompiled.
     */
    private static final long serialVersionUID = -7245272778596147926L;
    private CallContext callContext;
    private SystemEvent systemEvent;
    private Filter.ExecutionEvent event;
    private String defaultBundleId;
    
    public SystemEventData(CallContext callContext, SystemEvent systemEvent, Filter.ExecutionEvent event, String defaultBundleId) {
        this.callContext = callContext;
        this.event = event;
        this.systemEvent = systemEvent;
        this.defaultBundleId = defaultBundleId;
    }
    
    @Override
    public CallContext getCallContext() {
        return callContext;
    }
    
    public SystemEvent getSystemEvent() {
        return systemEvent;
    }
    
    public Filter.ExecutionEvent getEvent() {
        return event;
    }

    public String getDefaultBundleId() {
      return defaultBundleId;
    }
}
