/*
 * Lets around advice proceed into FormFacadeImpl.getFieldIds_aroundBody230, with an
 * ObjectPropertyMap among its arguments, and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure231 extends AroundClosure {
    public FormFacadeImpl$AjcClosure231(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver comes from state[0], so the captured instance is always called. Two int
        // values are unboxed from slots 3 and 4, and the map is cast from slot 5.
        return FormFacadeImpl.getFieldIds_aroundBody230((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (ObjectPropertyMap) state[5], (JoinPoint) state[6]);
    }
}
