/*
 * Lets around advice proceed into FormFacadeImpl.getField_aroundBody232 with a FieldGetCriteria
 * argument and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure233 extends AroundClosure {
    public FormFacadeImpl$AjcClosure233(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only the receiver comes from args[0] passed to run. The context, String, the int unboxed
        // from slot 3, the criteria and the join point all come from state.
        return FormFacadeImpl.getField_aroundBody232((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (FieldGetCriteria) state[4], (JoinPoint) state[5]);
    }
}
