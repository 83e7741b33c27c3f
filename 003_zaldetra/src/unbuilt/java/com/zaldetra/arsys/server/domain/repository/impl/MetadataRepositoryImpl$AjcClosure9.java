/*
 * AroundClosure that runs the invalidateCache around body for the MetadataRepositoryImpl stored at
 * state[0].
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure9 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] is passed as the join point; the body has no result, so run returns null.
        MetadataRepositoryImpl.invalidateCache_aroundBody8((MetadataRepositoryImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
