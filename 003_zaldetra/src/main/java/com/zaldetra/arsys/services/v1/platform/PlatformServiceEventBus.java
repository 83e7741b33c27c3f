/*
 * Declares how platform service events reach subscribers. A subscriber registers for a set of
 * event types, or for entry events limited to named forms. Later events reach it through publish,
 * or through publishEntryEvent for entry changes.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.extension.impl.*;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent.EventType;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceSubscriber;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Delivers platform service events (form, process and entry events) to their subscribers.
 */
public interface PlatformServiceEventBus {

    /**
     * Registers the subscriber for each listed event type with no form filter. unsubscribe takes
     * the same two arguments to undo it.
     */
    void subscribe(PlatformServiceSubscriber subscriber, EventType[] eventTypes);

    /**
     * The form names narrow which entry events reach the subscriber. unsubscribeForEntryEvents
     * takes the same three arrays.
     */
    void subscribeForEntryEvents(PlatformServiceSubscriber subscriber, EventType[] eventTypes, String[] formNames);

    void unsubscribeForEntryEvents(PlatformServiceSubscriber subscriber, EventType[] eventTypes, String[] formNames);

    void unsubscribe(PlatformServiceSubscriber subscriber, EventType[] eventTypes);

    /**
     * Takes an event object the caller has already built. Entry events can instead be sent through
     * publishEntryEvent from their parts.
     */
    void publish(PlatformServiceEvent event);

    /**
     * Entry events are described by their parts rather than a built event: the caller's context,
     * the event type, the form name and the entry.
     */
    void publishEntryEvent(CallContext callContext, EventType eventType, String formName, Entry entry);
}
