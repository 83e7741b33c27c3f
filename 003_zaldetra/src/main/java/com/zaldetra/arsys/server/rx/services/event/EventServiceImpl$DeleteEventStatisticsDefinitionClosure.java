/*
 * Unpacks the service, statistics definition name and join point captured by
 * deleteEventStatisticsDefinition and calls deleteEventStatisticsDefinitionBody with them; run
 * returns null and ignores its own argument array.
 */
package com.zaldetra.arsys.server.rx.services.event;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$DeleteEventStatisticsDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$DeleteEventStatisticsDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.deleteEventStatisticsDefinitionBody((EventServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
