/*
 * Wraps ProcessFacadeImpl.hasProcessReadAccess_aroundBody122 as an AroundClosure, boxing the
 * boolean result through Conversions.booleanObject so run can return it.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure123 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure123(Object[] args) {
        super(args);
    }

    /**
     * All arguments come from the state array in parameter order, target first and JoinPoint last.
     * The args passed to run are ignored.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessReadAccess_aroundBody122(
                (ProcessFacadeImpl) this.state[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
