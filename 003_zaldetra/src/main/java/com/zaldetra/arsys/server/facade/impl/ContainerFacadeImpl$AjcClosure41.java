/*
 * Lets around advice resume a deleteContainer call, unpacking receiver, context, key, delete
 * options, two strings and join point from state into deleteContainer_aroundBody40.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure41 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is state[0]; whatever the caller of run passes in args has no effect.
        ContainerFacadeImpl.deleteContainer_aroundBody40((ContainerFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        
        // The body returns nothing, so null is returned.
        return null;
    }

    public ContainerFacadeImpl$AjcClosure41(Object state[])  {
        super(state);
    }
}
