/*
 * Lets around advice resume a setContainer call taking a key, a container, set criteria, a flag
 * and two strings, forwarding nine saved values to setContainer_aroundBody26 and returning null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure27 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Only the receiver comes from args[0]; state[0] is not read, so the advice can pass a
        // different target to run. state[5] is the boxed flag, unboxed for the body.
        ContainerFacadeImpl.setContainer_aroundBody26((ContainerFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (Container) state[3], (ContainerSetCriteria) state[4], Conversions.booleanValue(state[5]), (String) state[6], (String) state[7], (JoinPoint) state[8]);
        
        return null;
    }

    public ContainerFacadeImpl$AjcClosure27(Object state[])  {
        super(state);
    }
}
