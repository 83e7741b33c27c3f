/*
 * An AspectJ around closure for getVuis: run reads the facade, context, form name, int value,
 * criteria and join point from the closure state and returns the static getVuis_aroundBody136's
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure137 extends AroundClosure {

    public FormFacadeImpl$AjcClosure137(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The target is the facade in state[0]; run's args play no part.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // The boxed int is unboxed, with null giving 0.
        int changedSince = Conversions.intValue(state[3]);
        VuiGetMultiCriteria criteria = (VuiGetMultiCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        // The join point at slot 5 is passed as the body's final argument.
        return FormFacadeImpl.getVuis_aroundBody136(facade, context, formName, changedSince, criteria, joinPoint);
    }
}
