/*
 * An AspectJ around closure for getVui: run unpacks the context, form name, VUI id and criteria
 * from the closure state and returns what the static getVui_aroundBody118 produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure119 extends AroundClosure {

    public FormFacadeImpl$AjcClosure119(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The facade is read from args[0] of run, so state[0] plays no part here.
        FormFacadeImpl facade = (FormFacadeImpl)args[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // The id is stored boxed; Conversions.intValue unboxes it, and a null slot yields 0.
        int vuiId = Conversions.intValue(state[3]);
        VuiGetCriteria criteria = (VuiGetCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        return FormFacadeImpl.getVui_aroundBody118(facade, context, formName, vuiId, criteria, joinPoint);
    }
}
