/*
 * Lets around advice proceed into FormFacadeImpl.setFields_aroundBody214 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure215 extends AroundClosure {
    public FormFacadeImpl$AjcClosure215(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Each of the six state slots is cast to its parameter type in order. A slot of another
        // type makes run throw ClassCastException before the body starts.
        return FormFacadeImpl.setFields_aroundBody214((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
