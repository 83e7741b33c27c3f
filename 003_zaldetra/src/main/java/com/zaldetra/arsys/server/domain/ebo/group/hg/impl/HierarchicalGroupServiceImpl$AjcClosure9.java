/*
 * Invokes processHGPendingEntries body variant 8 from around advice, with the service from run's
 * args[0] and the join point from state[1].
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of processHGPendingEntries().
public class HierarchicalGroupServiceImpl$AjcClosure9 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // This reads args, unlike closures 11 and 13 for the same method, which take the instance
        // from state[0].
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) args[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.processHGPendingEntries_aroundBody8(ajc$this, tjp);
        return null;
    }
}
