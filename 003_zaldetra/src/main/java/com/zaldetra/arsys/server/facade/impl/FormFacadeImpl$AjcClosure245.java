/*
 * Lets around advice proceed into FormFacadeImpl.getFieldClass_aroundBody244 and returns whatever
 * that body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure245 extends AroundClosure {
    /**
     * The array becomes the state that run reads. Its five slots must match the body's parameter
     * order, or the casts throw ClassCastException.
     */
    public FormFacadeImpl$AjcClosure245(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FormFacadeImpl.getFieldClass_aroundBody244((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    }
}
