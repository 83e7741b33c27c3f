/*
 * Second init() closure, which takes the service from state[0] rather than from the run args. It
 * hands the service, with the join point in state[1], to body variant 2.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of init().
public class HierarchicalGroupServiceImpl$AjcClosure3 extends AroundClosure {

    public HierarchicalGroupServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        JoinPoint tjp = (JoinPoint) state[1];
        HierarchicalGroupServiceImpl.init_aroundBody2(ajc$this, tjp);
        // Null is the result because init's body produces no value.
        return null;
    }
}
