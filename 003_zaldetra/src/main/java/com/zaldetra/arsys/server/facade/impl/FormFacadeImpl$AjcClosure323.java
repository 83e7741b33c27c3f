/*
 * Runs changeFieldId_aroundBody322 when around advice proceeds. Every value, the receiver
 * included, comes from the state array set at construction, and the run argument is ignored.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure323 extends AroundClosure{
    public FormFacadeImpl$AjcClosure323(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // The slot order must match the parameter order, and the JoinPoint always sits in slot 5.
        FormFacadeImpl.changeFieldId_aroundBody322((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // Null is returned because the target is void.
        return null;
    }
}
