/*
 * An AspectJ around closure for getVui: run unpacks the facade, context, form name, VUI id,
 * criteria and join point from the closure state and returns what the static getVui_aroundBody124
 * gives back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure125 extends AroundClosure {

    public FormFacadeImpl$AjcClosure125(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // Slots 0 to 5 match the body's parameter order one for one.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // The id slot is unboxed with Conversions.intValue, so null becomes 0.
        int vuiId = Conversions.intValue(state[3]);
        VuiGetCriteria criteria = (VuiGetCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        return FormFacadeImpl.getVui_aroundBody124(facade, context, formName, vuiId, criteria, joinPoint);
    }
}
