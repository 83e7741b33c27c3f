/*
 * Lets around advice resume a getContainer call keyed by a string, passing the saved context, key,
 * criteria and join point to getContainer_aroundBody0 and returning its result as is.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure1 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is read from args[0], not state[0], so whatever object is handed to run
        // becomes the target.
        Object ret = ContainerFacadeImpl.getContainer_aroundBody0((ContainerFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (ContainerGetCriteria) state[3], (JoinPoint) state[4]);
        
        return ret;
    }

    public ContainerFacadeImpl$AjcClosure1(Object state[]) {
        super(state);
    }
}
