/*
 * AroundClosure for the addSubsetToCache around body that takes two int values; run returns that
 * body's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRepositoryImpl$AjcClosure31 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure31(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Conversions.intValue unboxes state[1] and state[2] into the two int parameters, in that
        // order.
        return MetadataRepositoryImpl.addSubsetToCache_aroundBody30((MetadataRepositoryImpl) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
    }
}
