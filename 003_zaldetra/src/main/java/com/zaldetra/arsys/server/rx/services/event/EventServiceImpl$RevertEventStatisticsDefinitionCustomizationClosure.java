/*
 * Forwards a proceeded revertEventStatisticsDefinitionCustomization call to its body using the
 * stored service, name and join point; the argument array given to run is ignored and null is
 * returned.
 */
package com.zaldetra.arsys.server.rx.services.event;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$RevertEventStatisticsDefinitionCustomizationClosure extends AroundClosure { 
    public EventServiceImpl$RevertEventStatisticsDefinitionCustomizationClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.revertEventStatisticsDefinitionCustomizationBody((EventServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
