/*
 * Runs getVuiIds_aroundBody328 when around advice proceeds and returns its result unchanged. The
 * receiver and every argument are read from the state captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure329 extends AroundClosure{
    public FormFacadeImpl$AjcClosure329(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // The run argument is ignored. Slot 3 is unboxed via Conversions.intValue, and slot 4 must
        // hold an ObjectPropertyMap or the cast fails.
        return FormFacadeImpl.getVuiIds_aroundBody328((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), (ObjectPropertyMap)state[4], (JoinPoint)state[5]);
    }
}
