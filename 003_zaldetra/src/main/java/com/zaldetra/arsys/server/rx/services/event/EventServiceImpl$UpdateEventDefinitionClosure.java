/*
 * Runs updateEventDefinitionBody with the service, EventDefinition and join point captured by the
 * single-argument updateEventDefinition, casting each state slot to its type; the void body leaves
 * run returning null.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$UpdateEventDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$UpdateEventDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.updateEventDefinitionBody((EventServiceImpl) state[0], (EventDefinition) state[1], (JoinPoint) state[2]);
        return null;
    }
}
