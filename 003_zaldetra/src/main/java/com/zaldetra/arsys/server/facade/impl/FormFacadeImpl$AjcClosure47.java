/*
 * Runs getFormsFromDef_aroundBody46 on proceed and returns its result. It unpacks the receiver and
 * arguments from the state captured at construction and discards the run argument.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure47 extends AroundClosure{
    public FormFacadeImpl$AjcClosure47(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // A slot of the wrong type throws ClassCastException. The int and boolean in slots 4 and 5
        // are unboxed first.
        return FormFacadeImpl.getFormsFromDef_aroundBody46((FormFacadeImpl)state[0], (CallContext)state[1], 
 (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
