/*
 * Wraps one getEscalations call so that run passes the stored arguments to the static
 * getEscalations_aroundBody62 and returns its list result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure63 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 1 to 4 carry the context, a long, a list and the criteria; slot 5 carries the join
        // point.
        Object[] state = this.state;

        // Slot 2 is stored boxed, so Conversions.longValue unboxes it for the primitive long
        // parameter.
        return EscalationFacadeImpl.getEscalations_aroundBody62(
                (EscalationFacadeImpl) args[0], // this
                (CallContext) state[1],
                Conversions.longValue(state[2]),
                (List) state[3],
                (EscalationGetMultiCriteria) state[4],
                (JoinPoint) state[5]);
    }
}
