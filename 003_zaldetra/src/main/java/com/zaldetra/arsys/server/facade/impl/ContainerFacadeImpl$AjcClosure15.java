/*
 * Lets around advice resume a locator-based getContainer call by passing the saved receiver,
 * context, MetadataDefLocator, criteria and join point to getContainer_aroundBody14.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure15 extends AroundClosure {

    // Runs the woven method body with the arguments held in the closure state.
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is state[0], not an entry of args; whatever the body returns, including
        // null, goes back to the advice unchanged.
        Object ret = ContainerFacadeImpl.getContainer_aroundBody14((ContainerFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (ContainerGetCriteria) state[3], (JoinPoint) state[4]);
        
        return ret;
    }

    public ContainerFacadeImpl$AjcClosure15(Object state[]) {
        super(state);
    }
}
