/*
 * Forwards a group id to the deleteFromCacheInNewTransaction body through around advice, taking
 * the service, id and join point from state slots 0, 1 and 2.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original body of deleteFromCacheInNewTransaction().
public class HierarchicalGroupServiceImpl$AjcClosure27 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        // The id sits in state as a boxed value, and Conversions.intValue restores the primitive
        // int the body expects.
        int groupId = (Conversions.intValue(state[1]));
        JoinPoint tjp = (JoinPoint) state[2];
        HierarchicalGroupServiceImpl.deleteFromCacheInNewTransaction_aroundBody26(ajc$this, groupId, tjp);
        return null;
    }
}
