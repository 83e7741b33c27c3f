/*
 * AroundClosure that runs the initDisabledBundlesCache around body with the target and join point
 * from its state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure7 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The body is void, so run returns null.
        MetadataRepositoryImpl.initDisabledBundlesCache_aroundBody6((MetadataRepositoryImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
