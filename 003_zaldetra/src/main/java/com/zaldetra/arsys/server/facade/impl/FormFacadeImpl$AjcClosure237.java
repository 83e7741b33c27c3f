/*
 * Lets around advice proceed into FormFacadeImpl.getField_aroundBody236 with a FieldGetCriteria
 * argument and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure237 extends AroundClosure {
    /**
     * Keeps the array as the state that run reads. Slot 4 must hold a FieldGetCriteria and slot 5
     * the JoinPoint, or the casts fail.
     */
    public FormFacadeImpl$AjcClosure237(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FormFacadeImpl.getField_aroundBody236((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (FieldGetCriteria) state[4], (JoinPoint) state[5]);
    }
}
