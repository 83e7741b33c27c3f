/*
 * An AspectJ around closure for deleteForm: run unpacks the context, form name, delete options,
 * two labels and join point from the closure state and calls the static deleteForm_aroundBody108.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure109 extends AroundClosure {

    public FormFacadeImpl$AjcClosure109(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The target is taken from args[0] of run rather than from state[0], which is never read.
        FormFacadeImpl facade = (FormFacadeImpl)args[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        DeleteOptions options = (DeleteOptions)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.deleteForm_aroundBody108(facade, context, formName, options, firstLabel, secondLabel, joinPoint);
        // The body is void, so null is returned.
        return null;
    }
}
