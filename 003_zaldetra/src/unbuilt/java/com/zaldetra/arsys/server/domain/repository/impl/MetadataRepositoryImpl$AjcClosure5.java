/*
 * AroundClosure that calls the getMetadataInfo around body on the target at state[0] and returns
 * its result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure5 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] holds the join point.
        return MetadataRepositoryImpl.getMetadataInfo_aroundBody4((MetadataRepositoryImpl) state[0], (JoinPoint) state[1]);
    }
}
