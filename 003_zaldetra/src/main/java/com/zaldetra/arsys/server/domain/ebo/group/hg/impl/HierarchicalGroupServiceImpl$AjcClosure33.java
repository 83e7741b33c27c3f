/*
 * Lets around advice run the invalidateCacheInTransaction body, which takes no arguments of its
 * own. State therefore holds only the service in slot 0 and the join point in slot 1.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of invalidateCacheInTransaction().
public class HierarchicalGroupServiceImpl$AjcClosure33 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.invalidateCacheInTransaction_aroundBody32(ajc$this, tjp);
        // Null is returned because the body yields no value.
        return null;
    }
}
