/*
 * Lets around advice proceed into FormFacadeImpl.getFieldIds_aroundBody218 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure219 extends AroundClosure {
    public FormFacadeImpl$AjcClosure219(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // All arguments come from state. The two boxed numbers in slots 3 and 4 are unboxed to int
        // with Conversions.intValue, and the join point sits in slot 5.
        return FormFacadeImpl.getFieldIds_aroundBody218((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
