/*
 * Lets around advice proceed into FormFacadeImpl.getField_aroundBody234 with a FieldGetCriteria
 * argument and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure235 extends AroundClosure {
    public FormFacadeImpl$AjcClosure235(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // State holds six slots in the body's parameter order. Slot 3 is a boxed number that
        // Conversions.intValue turns into the int argument.
        return FormFacadeImpl.getField_aroundBody234((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (FieldGetCriteria) state[4], (JoinPoint) state[5]);
    }
}
