/*
 * Runs getFormsFromDef_aroundBody42 on proceed and returns its result. Every value, the receiver
 * included, is read from the state array saved at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure43 extends AroundClosure{
    public FormFacadeImpl$AjcClosure43(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slot 4 becomes an int and slot 5 a boolean, for example Boolean.TRUE becoming true. The
        // run argument is ignored.
        return FormFacadeImpl.getFormsFromDef_aroundBody42((FormFacadeImpl)state[0], (CallContext)state[1], 
 (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
