/*
 * AroundClosure that runs the reloadCache around body, rebuilding its boolean argument from the
 * boxed value in state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRepositoryImpl$AjcClosure13 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Conversions.booleanValue unboxes state[1]; the target is at state[0] and the join point
        // at state[2].
        MetadataRepositoryImpl.reloadCache_aroundBody12((MetadataRepositoryImpl) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
