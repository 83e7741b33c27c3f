/*
 * Passes a schema id through around advice to the markSchemaInProgress body. It reads the service
 * from state[0], the id from state[1] and the join point from state[2].
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original body of markSchemaInProgress().
public class HierarchicalGroupServiceImpl$AjcClosure19 extends AroundClosure {
    public HierarchicalGroupServiceImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        HierarchicalGroupServiceImpl ajc$this = (HierarchicalGroupServiceImpl) state[0];
        // The id is held boxed in state, and Conversions.intValue turns it back into a primitive
        // int for the body call.
        int schemaId = (Conversions.intValue(state[1]));
        JoinPoint tjp = (JoinPoint) state[2];
        HierarchicalGroupServiceImpl.markSchemaInProgress_aroundBody18(ajc$this, schemaId, tjp);
        return null;
    }
}
