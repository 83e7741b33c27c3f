/*
 * Lets around advice proceed into FormFacadeImpl.createFields_aroundBody200 and returns that
 * body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure201 extends AroundClosure {
    /**
     * The array becomes the state that run reads. Its slot order must match the body's parameter
     * order, or the casts in run fail.
     */
    public FormFacadeImpl$AjcClosure201(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FormFacadeImpl.createFields_aroundBody200((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (boolean[]) state[5], (JoinPoint) state[6]);
    }
}
