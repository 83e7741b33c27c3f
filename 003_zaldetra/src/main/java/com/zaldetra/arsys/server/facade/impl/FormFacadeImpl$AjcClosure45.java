/*
 * Runs getFormsFromDef_aroundBody44 when around advice proceeds and hands back its return value.
 * All seven values come from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure45 extends AroundClosure{
    public FormFacadeImpl$AjcClosure45(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // The order is receiver, CallContext, byte array, List, int, boolean, JoinPoint. Slots 4
        // and 5 are unboxed via Conversions.
        return FormFacadeImpl.getFormsFromDef_aroundBody44((FormFacadeImpl)state[0], (CallContext)state[1], (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
