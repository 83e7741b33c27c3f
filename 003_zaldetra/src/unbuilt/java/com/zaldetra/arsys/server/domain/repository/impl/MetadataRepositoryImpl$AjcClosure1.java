/*
 * AroundClosure that calls the init around body of MetadataRepositoryImpl with the target and join
 * point captured in its state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure1 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MetadataRepositoryImpl.init_aroundBody0((MetadataRepositoryImpl) state[0], (JoinPoint) state[1]);
        // The body is void, so run returns null.
        return null;
    }
}
