/*
 * Lets around advice proceed into FormFacadeImpl.getFieldIds_aroundBody222 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure223 extends AroundClosure {
    public FormFacadeImpl$AjcClosure223(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is taken from state[0], and the args passed to run are ignored. Two int
        // values are unboxed from slots 3 and 4 before the call.
        return FormFacadeImpl.getFieldIds_aroundBody222((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
