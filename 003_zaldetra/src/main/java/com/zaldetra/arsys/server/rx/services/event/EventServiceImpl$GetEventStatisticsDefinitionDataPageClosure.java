/*
 * Unpacks the service, DataPageQueryParameters and join point in the order
 * getEventStatisticsDefinitionDataPage stored them, and returns the body's DataPage as an Object,
 * which that wrapper casts back; the array given to run is not used.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$GetEventStatisticsDefinitionDataPageClosure extends AroundClosure { 
    public EventServiceImpl$GetEventStatisticsDefinitionDataPageClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return EventServiceImpl.getEventStatisticsDefinitionDataPageBody((EventServiceImpl) state[0], (DataPageQueryParameters) state[1], (JoinPoint) state[2]);
    }
}
