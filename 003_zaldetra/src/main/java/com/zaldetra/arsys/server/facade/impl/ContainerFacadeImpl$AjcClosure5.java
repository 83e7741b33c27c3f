/*
 * Lets around advice resume a getContainer call keyed by a string, handing the stored receiver,
 * context, key, criteria and join point to getContainer_aroundBody4 and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure5 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is state[0]; the args given to run are not read.
        Object ret = ContainerFacadeImpl.getContainer_aroundBody4((ContainerFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (ContainerGetCriteria) state[3], (JoinPoint) state[4]);
        
        return ret;
    }

    public ContainerFacadeImpl$AjcClosure5(Object state[])  {
        super(state);
    }
}
