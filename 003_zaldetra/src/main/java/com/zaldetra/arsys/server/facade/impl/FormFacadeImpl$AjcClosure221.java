/*
 * Lets around advice proceed into FormFacadeImpl.getFieldIds_aroundBody220 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure221 extends AroundClosure {
    /**
     * Keeps the array as the state that run reads. Slots 3 and 4 must hold numbers that
     * Conversions.intValue can unbox.
     */
    public FormFacadeImpl$AjcClosure221(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FormFacadeImpl.getFieldIds_aroundBody220((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
