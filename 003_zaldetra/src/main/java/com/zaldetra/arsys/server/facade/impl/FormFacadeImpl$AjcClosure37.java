/*
 * Runs getForms_aroundBody36 on proceed and hands back its return value. It reads eight slots from
 * the saved state, receiver first and JoinPoint last, and ignores the run argument.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure37 extends AroundClosure{
    public FormFacadeImpl$AjcClosure37(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // The slot layout is fixed: CallContext, int, Set, Set, List, FormGetMultiCriteria. A type
        // mismatch fails with ClassCastException.
        return FormFacadeImpl.getForms_aroundBody36((FormFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (Set)state[3], (Set)state[4], (List)state[5], (FormGetMultiCriteria)state[6], (JoinPoint)state[7]);
    }
}
