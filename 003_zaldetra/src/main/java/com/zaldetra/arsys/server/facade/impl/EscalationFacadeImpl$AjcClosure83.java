/*
 * Wraps one getEscalationsFromDef call so that run passes the stored arguments to the static
 * getEscalationsFromDef_aroundBody82 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure83 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure83(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 1 to 5 hold the context, byte array, list, int and boolean, and slot 6 the join
        // point.
        Object[] state = this.state;

        // The int and boolean in slots 4 and 5 are stored boxed, so Conversions unboxes them.
        return EscalationFacadeImpl.getEscalationsFromDef_aroundBody82(
                (EscalationFacadeImpl) args[0], // this
                (CallContext) state[1],
                (byte[]) state[2],
                (List) state[3],
                Conversions.intValue(state[4]),
                Conversions.booleanValue(state[5]),
                (JoinPoint) state[6]);
    }
}
