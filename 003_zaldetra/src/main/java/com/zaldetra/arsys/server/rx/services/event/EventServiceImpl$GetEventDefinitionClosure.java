/*
 * Returns the EventDefinition produced by getEventDefinitionBody for the stored service, name and
 * join point, which getEventDefinition then casts back from Object.
 */
package com.zaldetra.arsys.server.rx.services.event;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$GetEventDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$GetEventDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return EventServiceImpl.getEventDefinitionBody((EventServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
