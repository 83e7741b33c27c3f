/*
 * Wraps one getEscalationsByLocators call so that run passes the stored arguments to the static
 * getEscalationsByLocators_aroundBody70 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure71 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 1 to 4 hold the context, a long, a list and the criteria, and slot 5 holds the
        // join point.
        Object[] state = this.state;

        // The long in slot 2 is stored boxed, so Conversions.longValue unboxes it for the call.
        return EscalationFacadeImpl.getEscalationsByLocators_aroundBody70(
                (EscalationFacadeImpl) args[0], // this
                (CallContext) state[1],
                Conversions.longValue(state[2]),
                (List) state[3],
                (EscalationGetMultiCriteria) state[4],
                (JoinPoint) state[5]);
    }
}
