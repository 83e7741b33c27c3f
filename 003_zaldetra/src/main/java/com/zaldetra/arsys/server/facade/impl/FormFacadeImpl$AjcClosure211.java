/*
 * Lets around advice proceed into FormFacadeImpl.setFields_aroundBody210 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure211 extends AroundClosure {
    /**
     * The array becomes the state that run reads. Its order must match the body's parameters,
     * receiver first and join point last.
     */
    public FormFacadeImpl$AjcClosure211(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FormFacadeImpl.setFields_aroundBody210((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
