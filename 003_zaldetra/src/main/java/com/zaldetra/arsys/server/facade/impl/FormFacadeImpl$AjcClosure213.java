/*
 * Lets around advice proceed into FormFacadeImpl.setFields_aroundBody212 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure213 extends AroundClosure {
    public FormFacadeImpl$AjcClosure213(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver comes from state[0], not from the args given to run, so run always calls
        // the instance captured when the closure was built.
        return FormFacadeImpl.setFields_aroundBody212((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
