/*
 * Variant of the saveHGPending closure that takes the service, the pending entry and the join
 * point all from captured state, in slots 0, 1 and 2, and calls body 22.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.server.domain.hg.HGPending;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of saveHGPending().
public class HierarchicalGroupServiceImpl$AjcClosure23 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        HGPending pendingEntry = (HGPending) state[1];
        JoinPoint tjp = (JoinPoint) state[2];
        // Null is returned because the body has no result for the advice to pass back.
        HierarchicalGroupServiceImpl.saveHGPending_aroundBody22(ajc$this, pendingEntry, tjp);
        return null;
    }
}
