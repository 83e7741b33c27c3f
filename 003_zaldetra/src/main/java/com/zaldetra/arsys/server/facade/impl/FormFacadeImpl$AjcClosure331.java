/*
 * Runs getVuiIds_aroundBody330 when around advice proceeds and hands back its return value.
 * Everything, the receiver included, is read from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure331 extends AroundClosure{
    public FormFacadeImpl$AjcClosure331(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slot 3 is unboxed from a wrapper object, for example Integer 4 becoming int 4. The other
        // slots are plain casts in parameter order.
        return FormFacadeImpl.getVuiIds_aroundBody330((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), (ObjectPropertyMap)state[4], (JoinPoint)state[5]);
    }
}
