/*
 * AroundClosure that runs the addToCacheInNewTransaction around body with the target, a
 * MetadataDef, an unboxed boolean and the join point from its state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRepositoryImpl$AjcClosure23 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure23(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Conversions.booleanValue turns the boxed state[2] back into the primitive boolean
        // parameter.
        MetadataRepositoryImpl.addToCacheInNewTransaction_aroundBody22((MetadataRepositoryImpl) state[0], (MetadataDef) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
