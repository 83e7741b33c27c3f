/*
 * Wraps one getEscalationLocators call so that run replays the stored array into the static
 * getEscalationLocators_aroundBody50 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure51 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure51(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 holds the facade, slots 1 to 4 the call arguments, and slot 5 the join point.
        Object[] state = this.state;

        // Slot 3 is stored boxed, so Conversions.longValue unboxes it for the long parameter.
        return EscalationFacadeImpl.getEscalationLocators_aroundBody50(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (String) state[2],
                Conversions.longValue(state[3]),
                (ObjectPropertyMap) state[4],
                (JoinPoint) state[5]);
    }
}
