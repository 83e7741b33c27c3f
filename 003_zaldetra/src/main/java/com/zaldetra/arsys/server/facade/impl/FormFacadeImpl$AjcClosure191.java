/*
 * Lets around advice on setField proceed into the original body with the receiver and arguments
 * kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure191 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure191(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts follow the captured order; a wrong type in any slot raises ClassCastException
        // before the body runs.
        FormFacadeImpl.setField_aroundBody190((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Field) state[3], (FieldSetCriteria) state[4], (JoinPoint) state[5]);
        // The body is void, so the advice receives null.
        return null;
    }
}
