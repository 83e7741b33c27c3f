/*
 * Lets around advice proceed into FormFacadeImpl.getFieldIds_aroundBody226, with an
 * ObjectPropertyMap among its arguments, and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure227 extends AroundClosure {
    public FormFacadeImpl$AjcClosure227(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // All seven slots come from state in the body's parameter order. Slots 3 and 4 are unboxed
        // to int through Conversions.intValue.
        return FormFacadeImpl.getFieldIds_aroundBody226((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (ObjectPropertyMap) state[5], (JoinPoint) state[6]);
    }
}
