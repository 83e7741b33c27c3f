/*
 * Lets around advice run changeFieldId_aroundBody316. The receiver is taken from the run argument,
 * while the CallContext, String, two ints and JoinPoint come from the state saved at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure317 extends AroundClosure{
    public FormFacadeImpl$AjcClosure317(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        // state[0] is skipped on purpose. Slots 3 and 4 are unboxed from their wrapper objects
        // before the call.
        Object[] state = this.state;
        // the target instance comes from the proceed arguments
        FormFacadeImpl.changeFieldId_aroundBody316((FormFacadeImpl)args[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // The target returns nothing, so null goes back to proceed.
        return null;
    }
}
