/*
 * An AspectJ around closure for getVuiIds: run unpacks the context, form name and int value from
 * the closure state and returns the result of the static getVuiIds_aroundBody126.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure127 extends AroundClosure {

    public FormFacadeImpl$AjcClosure127(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The facade is taken from args[0] of run rather than from state[0].
        FormFacadeImpl facade = (FormFacadeImpl)args[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // The int is stored boxed and is unboxed here, null giving 0.
        int changedSince = Conversions.intValue(state[3]);
        JoinPoint joinPoint = (JoinPoint)state[4];
        return FormFacadeImpl.getVuiIds_aroundBody126(facade, context, formName, changedSince, joinPoint);
    }
}
