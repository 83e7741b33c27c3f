/*
 * An AspectJ around closure for setForm: run reads the facade, context, form, criteria, two labels
 * and join point from the closure state and invokes the static setForm_aroundBody100.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure101 extends AroundClosure {

    public FormFacadeImpl$AjcClosure101(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // Slots 0 to 6 follow the body's parameter order, so adding or reordering a parameter
        // means shifting these indices.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        Form form = (Form)state[2];
        FormSetCriteria criteria = (FormSetCriteria)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.setForm_aroundBody100(facade, context, form, criteria, firstLabel, secondLabel, joinPoint);
        // The body is void, so run hands back null as its Object result.
        return null;
    }
}
