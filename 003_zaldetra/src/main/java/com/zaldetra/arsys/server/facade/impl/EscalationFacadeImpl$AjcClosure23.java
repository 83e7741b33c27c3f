/*
 * Resumes a getEscalation lookup by name for around advice, reading the target and all arguments
 * from captured state and returning the body method's value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure23 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure23(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State holds five slots in fixed order: target, context, name, criteria, JoinPoint.
        return EscalationFacadeImpl.getEscalation_aroundBody22((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
