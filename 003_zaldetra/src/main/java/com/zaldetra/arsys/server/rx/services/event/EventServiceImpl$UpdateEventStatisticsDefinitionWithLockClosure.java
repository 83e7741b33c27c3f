/*
 * Replays the lock-aware updateEventStatisticsDefinition: slot 0 is the service, 1 the definition,
 * 2 the boxed override flag and 3 the join point. Conversions.booleanValue unboxes slot 2 so
 * updateEventStatisticsDefinitionWithLockBody gets a primitive boolean; run returns null.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventServiceImpl$UpdateEventStatisticsDefinitionWithLockClosure extends AroundClosure { 
    public EventServiceImpl$UpdateEventStatisticsDefinitionWithLockClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.updateEventStatisticsDefinitionWithLockBody((EventServiceImpl) state[0], (EventStatisticsDefinition) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
