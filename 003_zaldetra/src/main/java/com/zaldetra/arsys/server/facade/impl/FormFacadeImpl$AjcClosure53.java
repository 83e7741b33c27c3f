/*
 * Runs getFieldsFromDef_aroundBody52 when around advice proceeds and hands back its return value.
 * It unpacks seven slots from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure53 extends AroundClosure{
    public FormFacadeImpl$AjcClosure53(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // The order is receiver, CallContext, byte array, String, int, boolean, JoinPoint. A
        // mismatched slot fails with ClassCastException.
        return FormFacadeImpl.getFieldsFromDef_aroundBody52((FormFacadeImpl)state[0], (CallContext)state[1], 
 (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
