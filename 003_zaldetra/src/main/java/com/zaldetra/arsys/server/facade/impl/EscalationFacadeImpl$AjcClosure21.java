/*
 * Lets AspectJ around advice resume a getEscalation lookup by name, forwarding captured arguments
 * to the static body method and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure21 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure21(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target is taken from args[0], so advice may supply another instance to proceed;
        // context, name string, criteria and JoinPoint come from state.
        return EscalationFacadeImpl.getEscalation_aroundBody20((EscalationFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
