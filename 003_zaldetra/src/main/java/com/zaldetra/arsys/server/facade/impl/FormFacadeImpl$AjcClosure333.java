/*
 * Runs getVuiIds_aroundBody332 on proceed and returns its result. It unpacks six values from the
 * state saved at construction and ignores the array passed to run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure333 extends AroundClosure{
    public FormFacadeImpl$AjcClosure333(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // A wrongly typed slot throws ClassCastException. Only slot 3 needs unboxing to int.
        return FormFacadeImpl.getVuiIds_aroundBody332((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), (ObjectPropertyMap)state[4], (JoinPoint)state[5]);
    }
}
