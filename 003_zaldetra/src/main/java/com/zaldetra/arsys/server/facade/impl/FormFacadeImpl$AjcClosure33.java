/*
 * Lets around advice run getForms_aroundBody32 and returns its result. The receiver comes from the
 * run argument, while the CallContext, int, two Sets, List, criteria object and JoinPoint come
 * from the saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure33 extends AroundClosure{
    public FormFacadeImpl$AjcClosure33(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        // Slot 0 of state is not read. Slots 3 and 4 are both cast to raw Set, so their order can
        // only be checked by the called method.
        Object[] state = this.state;
        // the target instance comes from the proceed arguments
        return FormFacadeImpl.getForms_aroundBody32((FormFacadeImpl)args[0], (CallContext)state[1], Conversions.intValue(state[2]), (Set)state[3], (Set)state[4], (List)state[5], (FormGetMultiCriteria)state[6], (JoinPoint)state[7]);
    }
}
