/*
 * Calls deleteEventStatisticsDefinitionsBody with the service, raw List of names and join point
 * stored by deleteEventStatisticsDefinitions; the state order must match that caller's array, and
 * run returns null.
 */
package com.zaldetra.arsys.server.rx.services.event;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$DeleteEventStatisticsDefinitionsClosure extends AroundClosure { 
    public EventServiceImpl$DeleteEventStatisticsDefinitionsClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.deleteEventStatisticsDefinitionsBody((EventServiceImpl) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
