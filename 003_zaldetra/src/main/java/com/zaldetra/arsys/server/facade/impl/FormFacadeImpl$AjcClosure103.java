/*
 * An AspectJ around closure for setForm: run takes the facade, context, form, criteria, two labels
 * and join point out of the closure state and calls the static setForm_aroundBody102.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure103 extends AroundClosure {

    public FormFacadeImpl$AjcClosure103(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // Each slot index matches the body's parameter position, with the target at 0 and the join
        // point last at 6.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        Form form = (Form)state[2];
        FormSetCriteria criteria = (FormSetCriteria)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.setForm_aroundBody102(facade, context, form, criteria, firstLabel, secondLabel, joinPoint);
        // The body returns nothing, so run returns null to the advice chain.
        return null;
    }
}
