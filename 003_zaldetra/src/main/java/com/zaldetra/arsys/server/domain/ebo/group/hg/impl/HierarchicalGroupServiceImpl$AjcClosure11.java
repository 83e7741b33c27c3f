/*
 * Holds the captured service instance and join point in state. When run, it passes both to the
 * static processHGPendingEntries body and returns null, because that body yields no value.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of processHGPendingEntries().
public class HierarchicalGroupServiceImpl$AjcClosure11 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Both values here come from state, so the args passed to run are not read.
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.processHGPendingEntries_aroundBody10(ajc$this, tjp);
        return null;
    }
}
