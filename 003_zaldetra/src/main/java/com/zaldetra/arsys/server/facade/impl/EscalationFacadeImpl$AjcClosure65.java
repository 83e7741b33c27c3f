/*
 * Wraps one getEscalations call so that run replays the stored facade and arguments into the
 * static getEscalations_aroundBody64 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure65 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the facade, slots 1 to 4 the call arguments, and slot 5 the join point.
        Object[] state = this.state;

        // Conversions.longValue turns the boxed value in slot 2 back into a long before the call.
        return EscalationFacadeImpl.getEscalations_aroundBody64(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                Conversions.longValue(state[2]),
                (List) state[3],
                (EscalationGetMultiCriteria) state[4],
                (JoinPoint) state[5]);
    }
}
