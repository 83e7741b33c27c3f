/*
 * An AspectJ around closure for getVuiIds: run takes the facade, context, form name, int value and
 * join point from the closure state and returns what the static getVuiIds_aroundBody130 produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure131 extends AroundClosure {

    public FormFacadeImpl$AjcClosure131(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The facade in state[0] is the target; run's args are not read.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // A null in this slot is unboxed to 0.
        int changedSince = Conversions.intValue(state[3]);
        JoinPoint joinPoint = (JoinPoint)state[4];
        return FormFacadeImpl.getVuiIds_aroundBody130(facade, context, formName, changedSince, joinPoint);
    }
}
