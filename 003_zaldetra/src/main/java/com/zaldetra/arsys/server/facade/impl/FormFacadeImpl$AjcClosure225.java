/*
 * Lets around advice proceed into FormFacadeImpl.getFieldIds_aroundBody224, which also takes an
 * ObjectPropertyMap, and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure225 extends AroundClosure {
    public FormFacadeImpl$AjcClosure225(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is read from args[0] passed to run rather than from state[0]. Slots 3 and 4
        // are unboxed to int, slot 5 is cast to ObjectPropertyMap and slot 6 holds the join point.
        return FormFacadeImpl.getFieldIds_aroundBody224((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (ObjectPropertyMap) state[5], (JoinPoint) state[6]);
    }
}
