/*
 * Lets around advice invoke the updateToCacheInNewTransaction body with the service from state[0],
 * the group from state[1] and the join point from state[2]. The run args are not read.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of updateToCacheInNewTransaction().
public class HierarchicalGroupServiceImpl$AjcClosure25 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        // HierarchicalGroup is used without an import, so it resolves within this same package.
        HierarchicalGroup group = (HierarchicalGroup) state[1];
        JoinPoint tjp = (JoinPoint) state[2];
        HierarchicalGroupServiceImpl.updateToCacheInNewTransaction_aroundBody24(ajc$this, group, tjp);
        return null;
    }
}
