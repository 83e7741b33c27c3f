/*
 * Lets around advice run getVuiIds_aroundBody326 and passes back its result. The receiver comes
 * from the run argument; the CallContext, String, int, ObjectPropertyMap and JoinPoint come from
 * the state saved at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure327 extends AroundClosure{
    public FormFacadeImpl$AjcClosure327(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        // state[0] is unused here. Only slot 3 is unboxed to int, and the ObjectPropertyMap in
        // slot 4 is passed through as a cast reference.
        Object[] state = this.state;
        // the target instance comes from the proceed arguments
        return FormFacadeImpl.getVuiIds_aroundBody326((FormFacadeImpl)args[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (ObjectPropertyMap)state[4], (JoinPoint)state[5]);
    }
}
