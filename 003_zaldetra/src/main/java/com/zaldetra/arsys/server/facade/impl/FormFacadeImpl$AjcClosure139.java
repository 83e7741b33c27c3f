/*
 * An AspectJ around closure for getVuis with an id list: run unpacks the context, form name, int
 * value, VUI id list and criteria from the closure state and returns the result of the static
 * getVuis_aroundBody138.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure139 extends AroundClosure {

    public FormFacadeImpl$AjcClosure139(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The facade is read from args[0] of run, so state[0] is never used.
        FormFacadeImpl facade = (FormFacadeImpl)args[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // Conversions.intValue unboxes this slot, turning null into 0.
        int changedSince = Conversions.intValue(state[3]);
        // The list is passed on as a raw List without checking its element types.
        List vuiIds = (List)state[4];
        VuiGetMultiCriteria criteria = (VuiGetMultiCriteria)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        return FormFacadeImpl.getVuis_aroundBody138(facade, context, formName, changedSince, vuiIds, criteria, joinPoint);
    }
}
