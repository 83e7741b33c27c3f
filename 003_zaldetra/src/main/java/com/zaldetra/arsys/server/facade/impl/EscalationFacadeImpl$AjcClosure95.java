/*
 * Wraps one getAllEscalationNames call so that run forwards the stored facade and arguments to the
 * static getAllEscalationNames_aroundBody94 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure95 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The order is facade, context, string, long, property map, then join point, matching the
        // body's parameters.
        Object[] state = this.state;

        // Slot 3 is unboxed because the body method takes a primitive long.
        return EscalationFacadeImpl.getAllEscalationNames_aroundBody94(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (String) state[2],
                Conversions.longValue(state[3]),
                (ObjectPropertyMap) state[4],
                (JoinPoint) state[5]);
    }
}
