/*
 * Holds the state array built by copyEventStatisticsDefinition, indexes 0 to 3 as service, source
 * name, destination name and join point, and forwards them to copyEventStatisticsDefinitionBody,
 * returning null for the void body.
 */
package com.zaldetra.arsys.server.rx.services.event;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$CopyEventStatisticsDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$CopyEventStatisticsDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.copyEventStatisticsDefinitionBody((EventServiceImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
