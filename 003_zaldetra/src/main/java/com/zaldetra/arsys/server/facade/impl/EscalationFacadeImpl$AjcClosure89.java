/*
 * Wraps one getEscalationsFromDef call so that run passes the stored facade and arguments to the
 * static getEscalationsFromDef_aroundBody88 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure89 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure89(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 holds the facade, slots 1 to 5 the call arguments, and slot 6 the join point.
        Object[] state = this.state;

        // Slots 4 and 5 are unboxed through Conversions because the body takes a primitive int and
        // boolean.
        return EscalationFacadeImpl.getEscalationsFromDef_aroundBody88(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (byte[]) state[2],
                (List) state[3],
                Conversions.intValue(state[4]),
                Conversions.booleanValue(state[5]),
                (JoinPoint) state[6]);
    }
}
