/*
 * An AspectJ around closure for setForm: run unpacks the facade, context, form, criteria, two
 * labels and join point from the closure state and runs the static setForm_aroundBody106.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure107 extends AroundClosure {

    public FormFacadeImpl$AjcClosure107(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The casts fail with ClassCastException if a slot holds an object of another type.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        Form form = (Form)state[2];
        FormSetCriteria criteria = (FormSetCriteria)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.setForm_aroundBody106(facade, context, form, criteria, firstLabel, secondLabel, joinPoint);
        // Nothing comes back from the void body, so run returns null.
        return null;
    }
}
