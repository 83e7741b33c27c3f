/*
 * Wraps one getEscalationsByLocators call so that run replays the stored facade and arguments into
 * the static getEscalationsByLocators_aroundBody72 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure73 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the facade, slots 1 to 4 the call arguments, and slot 5 the join point.
        Object[] state = this.state;

        // Conversions.longValue recovers the primitive long from the boxed value kept in slot 2.
        return EscalationFacadeImpl.getEscalationsByLocators_aroundBody72(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                Conversions.longValue(state[2]),
                (List) state[3],
                (EscalationGetMultiCriteria) state[4],
                (JoinPoint) state[5]);
    }
}
