/*
 * Lets around advice resume a setContainer call by passing nine stored values (receiver, context,
 * key, container, criteria, flag, two strings, join point) to setContainer_aroundBody28.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure29 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is state[0] and args is not read; state[5] must hold a boxed boolean, which
        // Conversions.booleanValue turns into the primitive parameter.
        ContainerFacadeImpl.setContainer_aroundBody28((ContainerFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Container) state[3], (ContainerSetCriteria) state[4], Conversions.booleanValue(state[5]), (String) state[6], (String) state[7], (JoinPoint) state[8]);
        
        // The body returns nothing, so the advice sees null.
        return null;
    }

    public ContainerFacadeImpl$AjcClosure29(Object state[])  {
        super(state);
    }
}
