/*
 * Lets around advice run getFieldsFromDef_aroundBody48 and returns its result. The receiver comes
 * from the run argument; the CallContext, byte array, String, int, boolean and JoinPoint come from
 * the saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure49 extends AroundClosure{
    public FormFacadeImpl$AjcClosure49(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        // Slot 0 of state is not read. Slot 4 is unboxed to int and slot 5 to boolean before the
        // call.
        Object[] state = this.state;
        // the target instance comes from the proceed arguments
        return FormFacadeImpl.getFieldsFromDef_aroundBody48((FormFacadeImpl)args[0], (CallContext)state[1], (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
