/*
 * Runs getFormNames_aroundBody4 when around advice proceeds and returns its result. The receiver,
 * CallContext, two ints, String, Set, ObjectPropertyMap and JoinPoint are all read from the state
 * captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure5 extends AroundClosure{
    public FormFacadeImpl$AjcClosure5(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slots 2 and 3 are both unboxed ints, so swapping them when the array is built would go
        // unnoticed here. The run argument is ignored.
        return FormFacadeImpl.getFormNames_aroundBody4((FormFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String)state[4], (Set)state[5], (ObjectPropertyMap)state[6], (JoinPoint)state[7]);
    }
}
