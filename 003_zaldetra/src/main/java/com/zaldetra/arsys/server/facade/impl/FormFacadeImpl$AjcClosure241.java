/*
 * Lets around advice proceed into FormFacadeImpl.getFieldClass_aroundBody240 and returns whatever
 * that body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure241 extends AroundClosure {
    public FormFacadeImpl$AjcClosure241(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is read from args[0] passed to run, not from state. The context, String,
        // the int unboxed from slot 3 and the join point come from state.
        return FormFacadeImpl.getFieldClass_aroundBody240((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    }
}
