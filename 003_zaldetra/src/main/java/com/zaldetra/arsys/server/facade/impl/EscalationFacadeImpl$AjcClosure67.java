/*
 * Wraps one getEscalations call so that run forwards the stored facade and arguments to the static
 * getEscalations_aroundBody66 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure67 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The array order is facade, context, long, list, criteria, then join point, matching the
        // body's parameters.
        Object[] state = this.state;

        // The long in slot 2 is kept boxed in the Object array, so it is unboxed here.
        return EscalationFacadeImpl.getEscalations_aroundBody66(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                Conversions.longValue(state[2]),
                (List) state[3],
                (EscalationGetMultiCriteria) state[4],
                (JoinPoint) state[5]);
    }
}
