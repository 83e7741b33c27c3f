/*
 * An AspectJ around closure for setForm: run pulls the facade, context, form, criteria, two labels
 * and join point from the closure state and passes them to the static setForm_aroundBody104.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure105 extends AroundClosure {

    public FormFacadeImpl$AjcClosure105(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = super.state;
        // The target comes from state[0] and is used as captured, and the args given to run are
        // ignored.
        FormFacadeImpl facade = (FormFacadeImpl)state[0];
        CallContext context = (CallContext)state[1];
        Form form = (Form)state[2];
        FormSetCriteria criteria = (FormSetCriteria)state[3];
        String firstLabel = (String)state[4];
        String secondLabel = (String)state[5];
        JoinPoint joinPoint = (JoinPoint)state[6];
        FormFacadeImpl.setForm_aroundBody104(facade, context, form, criteria, firstLabel, secondLabel, joinPoint);
        // The body is void, so null stands as the Object result of run.
        return null;
    }
}
