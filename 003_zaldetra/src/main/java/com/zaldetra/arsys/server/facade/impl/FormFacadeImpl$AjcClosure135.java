/*
 * An AspectJ around closure for getVuis: run unpacks the context, form name, int value and
 * multi-VUI criteria from the closure state and returns the result of the static
 * getVuis_aroundBody134.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure135 extends AroundClosure {

    public FormFacadeImpl$AjcClosure135(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The facade comes from args[0] of run, not from state[0].
        FormFacadeImpl facade = (FormFacadeImpl)args[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // Conversions.intValue unboxes the stored number, and a null slot yields 0.
        int changedSince = Conversions.intValue(state[3]);
        VuiGetMultiCriteria criteria = (VuiGetMultiCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        return FormFacadeImpl.getVuis_aroundBody134(facade, context, formName, changedSince, criteria, joinPoint);
    }
}
