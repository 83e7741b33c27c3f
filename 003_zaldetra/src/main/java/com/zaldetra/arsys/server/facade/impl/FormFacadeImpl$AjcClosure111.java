/*
 * An AspectJ around closure for deleteForm: run reads the facade, context, form name, delete
 * options, two labels and join point from the closure state and invokes the static
 * deleteForm_aroundBody110.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure111 extends AroundClosure {

    public FormFacadeImpl$AjcClosure111(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // Slot order 0 to 6 must match the body's parameters one for one.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        DeleteOptions options = (DeleteOptions)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.deleteForm_aroundBody110(facade, context, formName, options, firstLabel, secondLabel, joinPoint);
        // The body is void, so run returns null.
        return null;
    }
}
