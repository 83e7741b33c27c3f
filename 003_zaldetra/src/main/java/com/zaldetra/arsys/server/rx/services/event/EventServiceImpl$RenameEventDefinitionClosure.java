/*
 * Calls renameEventDefinitionBody with the stored service, old name, new name and join point, in
 * that order, when proceeded; swapping slots 1 and 2 would rename in the opposite direction.
 * Returns null.
 */
package com.zaldetra.arsys.server.rx.services.event;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventServiceImpl$RenameEventDefinitionClosure extends AroundClosure { 
    public EventServiceImpl$RenameEventDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EventServiceImpl.renameEventDefinitionBody((EventServiceImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
