/*
 * Wraps one getEscalationsByLocators call so that run forwards the stored facade and arguments to
 * the static getEscalationsByLocators_aroundBody74 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure75 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The array order is facade, context, long, list, criteria, and then join point, as the
        // body expects.
        Object[] state = this.state;

        // Slot 2 is unboxed with Conversions.longValue because the body takes a primitive long.
        return EscalationFacadeImpl.getEscalationsByLocators_aroundBody74(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                Conversions.longValue(state[2]),
                (List) state[3],
                (EscalationGetMultiCriteria) state[4],
                (JoinPoint) state[5]);
    }
}
