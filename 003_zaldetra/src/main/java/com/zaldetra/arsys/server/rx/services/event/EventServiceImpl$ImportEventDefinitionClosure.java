/*
 * Forwards a proceeded importEventDefinition call to importEventDefinitionBody with the stored
 * service, EventDefinition to import and join point, returning null because the import body
 * returns nothing to the caller.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$ImportEventDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$ImportEventDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.importEventDefinitionBody((EventServiceImpl) state[0], (EventDefinition) state[1], (JoinPoint) state[2]);
        return null;
    }
}
