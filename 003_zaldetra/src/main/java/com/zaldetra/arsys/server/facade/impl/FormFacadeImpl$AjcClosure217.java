/*
 * Lets around advice proceed into FormFacadeImpl.getFieldIds_aroundBody216 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure217 extends AroundClosure {
    public FormFacadeImpl$AjcClosure217(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is read from args[0] passed to run, so the instance given there is invoked.
        // Slots 3 and 4 are unboxed to int by Conversions.intValue.
        return FormFacadeImpl.getFieldIds_aroundBody216((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
