/*
 * Same unpacking as the other processHGPendingEntries closures, bound to body variant 12: state[0]
 * is the service and state[1] is the join point. Run always returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of processHGPendingEntries().
public class HierarchicalGroupServiceImpl$AjcClosure13 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    /**
     * Args are not read, so the captured array must keep this slot order or the casts below fail.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.processHGPendingEntries_aroundBody12(ajc$this, tjp);
        return null;
    }
}
