/*
 * Invokes the processHGControlEntries body from around advice, taking the service from run's
 * args[0] and the join point from state[1], then returning null.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of processHGControlEntries().
public class HierarchicalGroupServiceImpl$AjcClosure5 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[0] is not read, so the instance handed to run is the one the body acts on.
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) args[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.processHGControlEntries_aroundBody4(ajc$this, tjp);
        return null;
    }
}
