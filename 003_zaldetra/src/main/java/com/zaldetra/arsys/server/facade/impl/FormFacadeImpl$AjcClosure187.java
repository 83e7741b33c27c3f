/*
 * Lets around advice on setField proceed into the original body, using the context, string, Field,
 * criteria and join point captured in state; the body returns nothing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure187 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure187(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver comes from args[0] rather than state[0], so a target passed to proceed
        // replaces the captured one.
        FormFacadeImpl.setField_aroundBody186((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (Field) state[3], (FieldSetCriteria) state[4], (JoinPoint) state[5]);
        // The body is void, so run returns null.
        return null;
    }
}
