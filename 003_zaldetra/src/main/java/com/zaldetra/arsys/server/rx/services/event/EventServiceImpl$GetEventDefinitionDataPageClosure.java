/*
 * Proceeds into getEventDefinitionDataPageBody with the stored service, query parameters and join
 * point, and returns its DataPage as an Object, which getEventDefinitionDataPage casts back to
 * DataPage.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$GetEventDefinitionDataPageClosure extends AroundClosure { 
    public EventServiceImpl$GetEventDefinitionDataPageClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return EventServiceImpl.getEventDefinitionDataPageBody((EventServiceImpl) state[0], (DataPageQueryParameters) state[1], (JoinPoint) state[2]);
    }
}
