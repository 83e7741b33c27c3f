/*
 * Lets around advice proceed into FormFacadeImpl.getFieldClass_aroundBody242 and returns whatever
 * that body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure243 extends AroundClosure {
    public FormFacadeImpl$AjcClosure243(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // All five slots come from state, receiver first and join point last. Slot 3 holds a boxed
        // number that Conversions.intValue unboxes to int.
        return FormFacadeImpl.getFieldClass_aroundBody242((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    }
}
