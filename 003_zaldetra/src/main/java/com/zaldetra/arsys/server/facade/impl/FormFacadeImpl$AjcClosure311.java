/*
 * Runs changeVuiId_aroundBody310 when around advice proceeds. It reads the receiver and all
 * arguments from the array captured at construction and ignores the array given to run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure311 extends AroundClosure{
    public FormFacadeImpl$AjcClosure311(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Conversions.intValue turns the boxed values in slots 3 and 4 into int; any other object
        // there throws ClassCastException.
        FormFacadeImpl.changeVuiId_aroundBody310((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // The called method is void, so proceed receives null.
        return null;
    }
}
