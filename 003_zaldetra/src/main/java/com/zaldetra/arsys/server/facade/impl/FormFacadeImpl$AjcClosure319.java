/*
 * Runs changeFieldId_aroundBody318 when around advice proceeds. The receiver and all arguments are
 * read from the array captured at construction, and the run argument is not used.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure319 extends AroundClosure{
    public FormFacadeImpl$AjcClosure319(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Casts follow the fixed slot order, and a wrongly typed slot throws ClassCastException.
        // The two ints are unboxed via Conversions.
        FormFacadeImpl.changeFieldId_aroundBody318((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // The target is void, so null is returned.
        return null;
    }
}
