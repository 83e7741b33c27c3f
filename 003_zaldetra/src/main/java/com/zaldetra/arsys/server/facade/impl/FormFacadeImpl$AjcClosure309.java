/*
 * Runs changeVuiId_aroundBody308 when around advice proceeds. Every argument, the receiver
 * included, is read from the array captured at construction, and the array passed to run is
 * ignored.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure309 extends AroundClosure{
    public FormFacadeImpl$AjcClosure309(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slots 3 and 4 must hold boxed numbers, for example Integer 2 becoming int 2; the array
        // must follow the parameter order exactly.
        FormFacadeImpl.changeVuiId_aroundBody308((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // Null is returned because the called method is void.
        return null;
    }
}
