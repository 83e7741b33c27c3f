/*
 * Runs changeVuiId_aroundBody312 on proceed. The receiver, CallContext, String, two ints and
 * JoinPoint are all read from the saved state array, not from the run argument.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure313 extends AroundClosure{
    public FormFacadeImpl$AjcClosure313(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // The index order 0 to 5 must match the order used when the closure was built.
        FormFacadeImpl.changeVuiId_aroundBody312((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // Nothing is returned by the target, hence null.
        return null;
    }
}
