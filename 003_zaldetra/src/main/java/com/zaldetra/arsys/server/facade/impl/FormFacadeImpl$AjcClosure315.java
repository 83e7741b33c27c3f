/*
 * Runs changeVuiId_aroundBody314 when around advice proceeds. It takes the receiver and every
 * argument from the state captured at construction and discards the array passed to run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure315 extends AroundClosure{
    public FormFacadeImpl$AjcClosure315(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slots 3 and 4 are unboxed with Conversions.intValue, and the JoinPoint is always the
        // last slot.
        FormFacadeImpl.changeVuiId_aroundBody314((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // The target is void, so this returns null.
        return null;
    }
}
