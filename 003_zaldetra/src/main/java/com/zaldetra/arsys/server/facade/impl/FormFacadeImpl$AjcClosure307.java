/*
 * Lets around advice run changeVuiId_aroundBody306 on proceed. The CallContext, String, two ints
 * and JoinPoint come from the array captured at construction, while the receiver comes from the
 * array passed to run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure307 extends AroundClosure{
    public FormFacadeImpl$AjcClosure307(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        // Slot 0 of state is never read here; slots 3 and 4 hold boxed numbers that
        // Conversions.intValue unboxes.
        Object[] state = this.state;
        // the target instance comes from the proceed arguments
        FormFacadeImpl.changeVuiId_aroundBody306((FormFacadeImpl)args[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // The target is void, so proceed yields null.
        return null;
    }
}
