/*
 * Runs changeFieldId_aroundBody320 on proceed. It unpacks the receiver, CallContext, String, two
 * ints and JoinPoint from the saved state and ignores the array passed in.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure321 extends AroundClosure{
    public FormFacadeImpl$AjcClosure321(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slots 3 and 4 carry boxed numbers, for example Integer 7 becoming int 7 before the call.
        FormFacadeImpl.changeFieldId_aroundBody320((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // The called method is void, so null is the proceed result.
        return null;
    }
}
