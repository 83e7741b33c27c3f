/*
 * Runs changeFieldId_aroundBody324 on proceed. It reads all six values from the captured state,
 * receiver first and JoinPoint last, and ignores the array passed to run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure325 extends AroundClosure{
    public FormFacadeImpl$AjcClosure325(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Conversions.intValue unboxes slots 3 and 4; a non-numeric object there raises
        // ClassCastException.
        FormFacadeImpl.changeFieldId_aroundBody324((FormFacadeImpl)state[0], (CallContext)state[1], 
 (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint)state[5]);
        // The target has no result, so null is returned.
        return null;
    }
}
