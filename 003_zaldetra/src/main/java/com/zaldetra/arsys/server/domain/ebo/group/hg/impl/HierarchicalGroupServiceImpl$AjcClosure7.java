/*
 * Variant of the processHGControlEntries closure that reads both the service and the join point
 * from captured state, slots 0 and 1, before calling body 6.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of processHGControlEntries().
public class HierarchicalGroupServiceImpl$AjcClosure7 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Args passed to run are not read, so only the array given to the constructor matters.
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.processHGControlEntries_aroundBody6(ajc$this, tjp);
        return null;
    }
}
