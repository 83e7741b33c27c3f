/*
 * AroundClosure that runs the invalidateInCacheWithTransaction around body, passing the target and
 * the String kept at state[1].
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure19 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure19(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The join point is taken from state[2]; the body returns nothing, so run returns null.
        MetadataRepositoryImpl.invalidateInCacheWithTransaction_aroundBody18((MetadataRepositoryImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
