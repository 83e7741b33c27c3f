/*
 * Wraps one runEscalation call so that run passes the stored facade, context and name to the
 * static runEscalation_aroundBody78.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure79 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The state has four slots: facade, context, string argument, and join point.
        Object[] state = this.state;

        EscalationFacadeImpl.runEscalation_aroundBody78(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (String) state[2],
                (JoinPoint) state[3]);
        // Since the body is void, null fills the Object result of run.
        return null;
    }
}
