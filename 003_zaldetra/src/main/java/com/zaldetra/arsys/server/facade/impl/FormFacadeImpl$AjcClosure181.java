/*
 * Lets around advice on createField proceed into the original body with the values captured in
 * state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure181 extends AroundClosure {
    
    public FormFacadeImpl$AjcClosure181(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is state[0] and the args array is ignored. Slot 5 is unwrapped to a
        // boolean, and the int return value is wrapped as Integer.
        return Conversions.intObject(FormFacadeImpl.createField_aroundBody180((FormFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Field) state[3], (FieldMapping) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]));
    }
}
