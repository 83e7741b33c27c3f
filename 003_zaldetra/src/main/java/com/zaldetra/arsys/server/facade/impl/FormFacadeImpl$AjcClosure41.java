/*
 * Lets around advice run getFormsFromDef_aroundBody40 and returns its result. The receiver comes
 * from the run argument; the CallContext, byte array, List, int, boolean and JoinPoint come from
 * the saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure41 extends AroundClosure{
    public FormFacadeImpl$AjcClosure41(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        // state[0] is skipped. Slot 4 is unboxed to int and slot 5 to boolean through Conversions,
        // and the byte array is passed as cast.
        Object[] state = this.state;
        // the target instance comes from the proceed arguments
        return FormFacadeImpl.getFormsFromDef_aroundBody40((FormFacadeImpl)args[0], (CallContext)state[1], (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
