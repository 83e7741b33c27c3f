/*
 * AroundClosure that runs the invalidateCacheInTransaction around body with the
 * MetadataRepositoryImpl and join point kept in state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure11 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[0] is cast to the target type and state[1] to JoinPoint; any other layout throws
        // ClassCastException.
        MetadataRepositoryImpl.invalidateCacheInTransaction_aroundBody10((MetadataRepositoryImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
