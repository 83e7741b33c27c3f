/*
 * Wraps one getAllEscalationNames call so that run passes the stored arguments to the static
 * getAllEscalationNames_aroundBody90 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure91 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure91(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 1 to 4 hold the context, a string, a long and the property map, and slot 5 the
        // join point.
        Object[] state = this.state;

        // Slot 3 is stored boxed, so Conversions.longValue unboxes it for the long parameter.
        return EscalationFacadeImpl.getAllEscalationNames_aroundBody90(
                (EscalationFacadeImpl) args[0], // this
                (CallContext) state[1],
                (String) state[2],
                Conversions.longValue(state[3]),
                (ObjectPropertyMap) state[4],
                (JoinPoint) state[5]);
    }
}
