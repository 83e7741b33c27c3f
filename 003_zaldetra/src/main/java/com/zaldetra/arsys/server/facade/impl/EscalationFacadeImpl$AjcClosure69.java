/*
 * Wraps one getEscalations call so that run passes the stored facade and arguments to the static
 * getEscalations_aroundBody68 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure69 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 holds the facade, slots 1 to 4 the call arguments, and slot 5 the join point.
        Object[] state = this.state;

        // Slot 2 must be unboxed with Conversions.longValue because the parameter is a primitive
        // long.
        return EscalationFacadeImpl.getEscalations_aroundBody68(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                Conversions.longValue(state[2]),
                (List) state[3],
                (EscalationGetMultiCriteria) state[4],
                (JoinPoint) state[5]);
    }
}
