/*
 * An AspectJ around closure for getVuis with an id list: run reads the facade, context, form name,
 * int value, id list, criteria and join point from the closure state and returns the static
 * getVuis_aroundBody140's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure141 extends AroundClosure {

    public FormFacadeImpl$AjcClosure141(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The target is the facade captured in state[0].
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // The boxed int is unboxed, null yielding 0.
        int changedSince = Conversions.intValue(state[3]);
        // The raw List is handed on as it is; its element types are not checked here.
        List vuiIds = (List)state[4];
        VuiGetMultiCriteria criteria = (VuiGetMultiCriteria)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        return FormFacadeImpl.getVuis_aroundBody140(facade, context, formName, changedSince, vuiIds, criteria, joinPoint);
    }
}
