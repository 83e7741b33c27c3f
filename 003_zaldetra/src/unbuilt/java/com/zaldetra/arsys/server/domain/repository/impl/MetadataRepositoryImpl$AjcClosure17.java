/*
 * AroundClosure that runs the expandAppOwnerForCachedMetas around body for the
 * MetadataRepositoryImpl held at state[0].
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure17 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] supplies the join point as the body's final argument.
        MetadataRepositoryImpl.expandAppOwnerForCachedMetas_aroundBody16((MetadataRepositoryImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
