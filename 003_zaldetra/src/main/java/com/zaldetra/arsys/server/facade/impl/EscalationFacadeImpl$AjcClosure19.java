/*
 * Resumes a deleteEscalation call from AspectJ around advice using only captured state, with null
 * returned since the body method produces no value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure19 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure19(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Unlike a closure that reads args[0], this one takes its target from state[0], so
        // whatever advice passes to proceed is ignored.
        EscalationFacadeImpl.deleteEscalation_aroundBody18((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
