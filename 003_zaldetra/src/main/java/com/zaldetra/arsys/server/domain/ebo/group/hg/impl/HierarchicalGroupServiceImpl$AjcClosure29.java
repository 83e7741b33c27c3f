/*
 * Lets around advice run saveHGPendingMultiGroupChangeInTransaction for a set of changed group ids
 * held in state[1], with the join point in state[2].
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of saveHGPendingMultiGroupChangeInTransaction().
public class HierarchicalGroupServiceImpl$AjcClosure29 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service instance is read from run's args rather than from state, unlike the group
        // ids and join point.
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) args[0];
        // The set is a raw type, so its element type is not checked at this cast.
        Set changedGroupIds = (Set) state[1];
        JoinPoint tjp = (JoinPoint) state[2];
        HierarchicalGroupServiceImpl.saveHGPendingMultiGroupChangeInTransaction_aroundBody28(ajc$this, changedGroupIds, tjp);
        return null;
    }
}
