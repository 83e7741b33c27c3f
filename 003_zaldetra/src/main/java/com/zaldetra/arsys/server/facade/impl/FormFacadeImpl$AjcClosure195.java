/*
 * Wraps a deferred call to FormFacadeImpl.setField_aroundBody194 so that around advice can proceed
 * with the receiver and arguments held in its state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure195 extends AroundClosure {
    public FormFacadeImpl$AjcClosure195(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Every argument, the receiver included, comes from the captured state. The body is called
        // as a statement, so run always returns null and never passes on a result.
        FormFacadeImpl.setField_aroundBody194((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Field) state[3], (FieldSetCriteria) state[4], (JoinPoint) state[5]);
        return null;
    }
}
