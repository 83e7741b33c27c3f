/*
 * Lets around advice resume a getContainers call that takes a number, three lists, two flags and
 * multi-get criteria, forwarding the saved values to getContainers_aroundBody46 and returning its
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure47 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from args[0], the rest from state; state[2] is unboxed to a long and
        // state[5] and state[7] to booleans, and the three lists are passed as raw List.
        Object ret = ContainerFacadeImpl.getContainers_aroundBody46((ContainerFacadeImpl) args[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (List) state[4], Conversions.booleanValue(state[5]), (List) state[6], Conversions.booleanValue(state[7]), (ContainerGetMultiCriteria) state[8], (JoinPoint) state[9]);
        
        return ret;
    }

    public ContainerFacadeImpl$AjcClosure47(Object state[]) {
        super(state);
    }
}
