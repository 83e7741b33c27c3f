/*
 * Lets around advice run the saveHGPending body for one pending entry, taken from state[1] along
 * with the join point in state[2].
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.server.domain.hg.HGPending;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of saveHGPending().
public class HierarchicalGroupServiceImpl$AjcClosure21 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Unlike the entry, the service instance is read from the args given to run rather than
        // from state[0].
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) args[0];
        HGPending pendingEntry = (HGPending) state[1];
        JoinPoint tjp = (JoinPoint) state[2];
        HierarchicalGroupServiceImpl.saveHGPending_aroundBody20(ajc$this, pendingEntry, tjp);
        return null;
    }
}
