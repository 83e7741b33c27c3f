/*
 * AroundClosure that runs the addInfoToCacheInNewtransaction around body with the target, a
 * MetadataInfo and the join point taken from its state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure15 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MetadataRepositoryImpl.addInfoToCacheInNewtransaction_aroundBody14((MetadataRepositoryImpl) state[0], (MetadataInfo) state[1], (JoinPoint) state[2]);
        // The body has no result, so run returns null.
        return null;
    }
}
