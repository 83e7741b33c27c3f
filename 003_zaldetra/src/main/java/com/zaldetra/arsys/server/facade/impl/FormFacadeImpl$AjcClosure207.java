/*
 * Lets around advice proceed into FormFacadeImpl.setFields_aroundBody206 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure207 extends AroundClosure {
    public FormFacadeImpl$AjcClosure207(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only the receiver comes from args[0] passed to run, so the caller of run chooses the
        // target instance. The context, String, both lists and the join point come from state.
        return FormFacadeImpl.setFields_aroundBody206((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
