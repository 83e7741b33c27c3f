/*
 * Resumes a deleteEscalation call for around advice; run casts seven state slots (target, context,
 * name, options, two strings, JoinPoint) and calls the body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure13 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure13(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EscalationFacadeImpl.deleteEscalation_aroundBody12((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        // Null stands in as run's result because the body method is void.
        return null;
    }
}
