/*
 * An AspectJ around closure for getVui: run takes the facade, context, form name, VUI id, criteria
 * and join point from the closure state and returns the static getVui_aroundBody122's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure123 extends AroundClosure {

    public FormFacadeImpl$AjcClosure123(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        String formName = (String)state[2];
        // Conversions.intValue turns the stored number into the int id the body needs, or 0 for
        // null.
        int vuiId = Conversions.intValue(state[3]);
        VuiGetCriteria criteria = (VuiGetCriteria)state[4];
        JoinPoint joinPoint = (JoinPoint)state[5];
        // The join point at slot 5 is forwarded as the body's last argument.
        return FormFacadeImpl.getVui_aroundBody122(facade, context, formName, vuiId, criteria, joinPoint);
    }
}
