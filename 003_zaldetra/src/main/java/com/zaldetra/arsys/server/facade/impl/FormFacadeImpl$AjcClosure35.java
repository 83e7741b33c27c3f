/*
 * Runs getForms_aroundBody34 when around advice proceeds and returns its result. The receiver and
 * all seven arguments come from the array captured at construction; the run argument is not used.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure35 extends AroundClosure{
    public FormFacadeImpl$AjcClosure35(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slots 3 and 4 are both raw Sets passed in the same order they were stored. The int in
        // slot 2 is unboxed with Conversions.intValue.
        return FormFacadeImpl.getForms_aroundBody34((FormFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (Set)state[3], (Set)state[4], (List)state[5], (FormGetMultiCriteria)state[6], (JoinPoint)state[7]);
    }
}
