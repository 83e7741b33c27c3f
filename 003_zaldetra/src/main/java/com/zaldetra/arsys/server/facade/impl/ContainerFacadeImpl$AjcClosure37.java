/*
 * Lets around advice resume a deleteContainer call that takes a key, delete options and two
 * strings, forwarding the saved values to deleteContainer_aroundBody36.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure37 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is read from args[0], not state[0], so the object passed to run is the one
        // acted on.
        ContainerFacadeImpl.deleteContainer_aroundBody36((ContainerFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        
        // The body returns nothing, so null goes back.
        return null;
    }

    public ContainerFacadeImpl$AjcClosure37(Object state[])  {
        super(state);
    }
}
