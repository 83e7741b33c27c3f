/*
 * Lets around advice resume a deleteContainer call by passing the stored receiver, context, key,
 * DeleteOptions, two strings and join point to deleteContainer_aroundBody38.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure39 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // All seven values come from state by index; args is ignored.
        ContainerFacadeImpl.deleteContainer_aroundBody38((ContainerFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        
        // The body returns nothing, so run yields null.
        return null;
    }

    public ContainerFacadeImpl$AjcClosure39(Object state[])  {
        super(state);
    }
}
