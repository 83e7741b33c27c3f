/*
 * An AspectJ around closure for deleteForm: run unpacks the facade, context, form name, delete
 * options, two labels and join point from the closure state and runs the static
 * deleteForm_aroundBody116.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure117 extends AroundClosure {

    public FormFacadeImpl$AjcClosure117(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The join point sits last, at slot 6, after the six call parameters.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        DeleteOptions options = (DeleteOptions)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.deleteForm_aroundBody116(facade, context, formName, options, firstLabel, secondLabel, joinPoint);
        // Nothing is returned by the body, so null goes back.
        return null;
    }
}
