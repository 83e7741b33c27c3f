/*
 * AroundClosure that runs the initSetCache around body with the target and the MetadataInfo
 * captured in its state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure3 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[2] supplies the join point; the body is void, so run returns null.
        MetadataRepositoryImpl.initSetCache_aroundBody2((MetadataRepositoryImpl) state[0], (MetadataInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
