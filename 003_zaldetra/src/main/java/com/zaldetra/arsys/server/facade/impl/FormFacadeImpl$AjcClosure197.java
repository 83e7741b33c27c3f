/*
 * Lets around advice proceed into FormFacadeImpl.createFields_aroundBody196 and hands back
 * whatever that body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure197 extends AroundClosure {
    public FormFacadeImpl$AjcClosure197(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is read from args[0] passed to run rather than from state[0], so the
        // instance given to run is the one invoked. The other slots still come from state.
        return FormFacadeImpl.createFields_aroundBody196((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (boolean[]) state[5], (JoinPoint) state[6]);
    }
}
