/*
 * Lets around advice proceed into FormFacadeImpl.getField_aroundBody238 with a FieldGetCriteria
 * argument and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure239 extends AroundClosure {
    public FormFacadeImpl$AjcClosure239(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is taken from state[0], and the args passed to run are ignored. Slot 3 is
        // unboxed to int before the call.
        return FormFacadeImpl.getField_aroundBody238((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (FieldGetCriteria) state[4], (JoinPoint) state[5]);
    }
}
