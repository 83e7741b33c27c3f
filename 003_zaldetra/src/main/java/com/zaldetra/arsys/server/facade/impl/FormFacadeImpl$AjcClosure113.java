/*
 * An AspectJ around closure for deleteForm: run takes the facade, context, form name, delete
 * options, two labels and join point out of the closure state and calls the static
 * deleteForm_aroundBody112.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure113 extends AroundClosure {

    public FormFacadeImpl$AjcClosure113(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The target is the facade held in state[0]; the args given to run are not consulted.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        DeleteOptions options = (DeleteOptions)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.deleteForm_aroundBody112(facade, context, formName, options, firstLabel, secondLabel, joinPoint);
        // Null is returned because the body yields no value.
        return null;
    }
}
