/*
 * Lets around advice on createField proceed into the original body, replaying the context, string,
 * Field, FieldMapping, boolean flag and join point captured in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure177 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure177(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver comes from args[0], so a target passed to proceed is honoured. Slot 5 is
        // unboxed with Conversions.booleanValue, and the int result is boxed with
        // Conversions.intObject.
        return Conversions.intObject(FormFacadeImpl.createField_aroundBody176((FormFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (Field) state[3], (FieldMapping) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]));
    }
}
