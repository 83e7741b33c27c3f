/*
 * An AspectJ around closure for getVuiIds: run reads the facade, context, form name, int value and
 * join point from the closure state and returns the static getVuiIds_aroundBody128's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure129 extends AroundClosure {

    public FormFacadeImpl$AjcClosure129(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The target is the facade captured in state[0].
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // Conversions.intValue unboxes the slot, returning 0 for null.
        int changedSince = Conversions.intValue(state[3]);
        JoinPoint joinPoint = (JoinPoint)state[4];
        return FormFacadeImpl.getVuiIds_aroundBody128(facade, context, formName, changedSince, joinPoint);
    }
}
