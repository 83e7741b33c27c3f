/*
 * AroundClosure that runs the addInfoToCacheInNewTransaction around body with a MetadataInfo and a
 * boolean rebuilt from state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRepositoryImpl$AjcClosure25 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure25(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state holds the target, the info, the boxed flag and the join point, in that order; each
        // entry is cast or unboxed to the body's parameter type.
        MetadataRepositoryImpl.addInfoToCacheInNewTransaction_aroundBody24((MetadataRepositoryImpl) state[0], (MetadataInfo) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
