/*
 * Resumes a deleteEscalation call from AspectJ around advice by unpacking captured state into the
 * static body method; run returns null because that body returns nothing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure11 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure11(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target is read from args[0] rather than state[0], letting advice hand a different
        // instance to proceed, while the remaining five arguments come from state.
        EscalationFacadeImpl.deleteEscalation_aroundBody10((EscalationFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
