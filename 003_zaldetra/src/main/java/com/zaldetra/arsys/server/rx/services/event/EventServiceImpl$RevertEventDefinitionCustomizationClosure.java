/*
 * Unpacks the service, definition name and join point stored by revertEventDefinitionCustomization
 * and runs revertEventDefinitionCustomizationBody with them when the aspect proceeds, returning
 * null as the body produces no value.
 */
package com.zaldetra.arsys.server.rx.services.event;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$RevertEventDefinitionCustomizationClosure extends AroundClosure { 
    public EventServiceImpl$RevertEventDefinitionCustomizationClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.revertEventDefinitionCustomizationBody((EventServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
