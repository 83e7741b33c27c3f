/*
 * Wraps the init() body so that around advice can invoke it. The array given to the constructor
 * becomes the closure state, and run unpacks it and calls the static body method.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of init().
public class HierarchicalGroupServiceImpl$AjcClosure1 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service instance is read from the run arguments, not from state[0], while the join
        // point still comes from state[1].
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) args[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.init_aroundBody0(ajc$this, tjp);
        return null;
    }
}
