/*
 * Calls updateEventStatisticsDefinitionBody with the stored service, EventStatisticsDefinition and
 * join point when the aspect proceeds, in the same slot order the single-argument
 * updateEventStatisticsDefinition used to build the state; returns null afterwards.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$UpdateEventStatisticsDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$UpdateEventStatisticsDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.updateEventStatisticsDefinitionBody((EventServiceImpl) state[0], (EventStatisticsDefinition) state[1], (JoinPoint) state[2]);
        return null;
    }
}
