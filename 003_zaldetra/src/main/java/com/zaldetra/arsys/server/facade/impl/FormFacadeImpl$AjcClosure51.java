/*
 * Runs getFieldsFromDef_aroundBody50 on proceed and returns its result. Every value, the receiver
 * included, comes from the state array saved at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure51 extends AroundClosure{
    public FormFacadeImpl$AjcClosure51(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slot 4 is unboxed to int and slot 5 to boolean. The array passed to run is not read.
        return FormFacadeImpl.getFieldsFromDef_aroundBody50((FormFacadeImpl)state[0], (CallContext)state[1], 
 (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
