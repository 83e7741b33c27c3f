/*
 * Runs body variant 30 of saveHGPendingMultiGroupChangeInTransaction. It unpacks the service, the
 * raw set of changed group ids and the join point from state slots 0 to 2.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of saveHGPendingMultiGroupChangeInTransaction().
public class HierarchicalGroupServiceImpl$AjcClosure31 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The run args are not read, so the closure relies entirely on the array passed to its
        // constructor.
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        Set changedGroupIds = (Set) state[1];
        JoinPoint tjp = (JoinPoint) state[2];
        HierarchicalGroupServiceImpl.saveHGPendingMultiGroupChangeInTransaction_aroundBody30(ajc$this, changedGroupIds, tjp);
        return null;
    }
}
