/*
 * Forwards a proceeded createEventDefinition call to createEventDefinitionBody, casting state slot
 * 0 to the service, slot 1 to the EventDefinition and slot 2 to the join point; the array passed
 * to run is not read.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$CreateEventDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$CreateEventDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.createEventDefinitionBody((EventServiceImpl) state[0], (EventDefinition) state[1], (JoinPoint) state[2]);
        return null;
    }
}
