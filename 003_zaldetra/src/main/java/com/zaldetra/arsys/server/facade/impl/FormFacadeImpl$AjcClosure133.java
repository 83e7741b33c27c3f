/*
 * An AspectJ around closure for getVuiIds: run pulls the facade, context, form name, int value and
 * join point from the closure state and returns the static getVuiIds_aroundBody132's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure133 extends AroundClosure {

    public FormFacadeImpl$AjcClosure133(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // Slot indices 0 to 4 follow the body's parameter order.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // The boxed int is unboxed, null becoming 0.
        int changedSince = Conversions.intValue(state[3]);
        JoinPoint joinPoint = (JoinPoint)state[4];
        return FormFacadeImpl.getVuiIds_aroundBody132(facade, context, formName, changedSince, joinPoint);
    }
}
