/*
 * Lets around advice resume a createContainer call that takes a container, a flag and two strings,
 * forwarding the saved values to createContainer_aroundBody16.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure17 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from args[0] while the rest comes from state; state[3] holds the flag
        // as a boxed value and is unboxed here.
        ContainerFacadeImpl.createContainer_aroundBody16((ContainerFacadeImpl) args[0], (CallContext) state[1], (Container) state[2], Conversions.booleanValue(state[3]), (String) state[4], (String) state[5], (JoinPoint) state[6]);
        
        // The body returns nothing, so run yields null.
        return null;
    }

    public ContainerFacadeImpl$AjcClosure17(Object state[]) {
            super(state);
    }
}
