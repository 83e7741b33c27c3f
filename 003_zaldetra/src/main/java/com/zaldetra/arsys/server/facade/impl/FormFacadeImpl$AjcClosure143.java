/*
 * An AspectJ around closure for getVuis with an id list: run takes the facade, context, form name,
 * int value, id list, criteria and join point from the closure state and returns what the static
 * getVuis_aroundBody142 gives.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure143 extends AroundClosure {

    public FormFacadeImpl$AjcClosure143(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // Slots 0 to 6 match the body's parameters in order, with the join point last.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // Conversions.intValue converts the stored number to int, or 0 for null.
        int changedSince = Conversions.intValue(state[3]);
        List vuiIds = (List)state[4];
        VuiGetMultiCriteria criteria = (VuiGetMultiCriteria)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        // The body's result is returned directly to the advice chain.
        return FormFacadeImpl.getVuis_aroundBody142(facade, context, formName, changedSince, vuiIds, criteria, joinPoint);
    }
}
