/*
 * Lets around advice resume a getEscalation lookup by name, pulling target, context, string and
 * criteria from captured state and returning the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure27 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure27(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[4] must hold the JoinPoint the body method receives last; each cast fails if a
        // slot holds another type.
        return EscalationFacadeImpl.getEscalation_aroundBody26((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
