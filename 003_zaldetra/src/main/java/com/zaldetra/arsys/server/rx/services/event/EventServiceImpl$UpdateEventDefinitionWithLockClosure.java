/*
 * Forwards the two-argument updateEventDefinition to updateEventDefinitionWithLockBody. The
 * override flag sits boxed in state slot 2 because state is an Object array, and
 * Conversions.booleanValue turns it back into a boolean before the call. Returns null.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventServiceImpl$UpdateEventDefinitionWithLockClosure extends AroundClosure { 
    public EventServiceImpl$UpdateEventDefinitionWithLockClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.updateEventDefinitionWithLockBody((EventServiceImpl) state[0], (EventDefinition) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
