/*
 * AroundClosure for the addSubsetToCache around body that takes a Set and a boolean; run returns
 * that body's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRepositoryImpl$AjcClosure29 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure29(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument, including the target at state[0], is read from the captured state.
        return MetadataRepositoryImpl.addSubsetToCache_aroundBody28((MetadataRepositoryImpl) state[0], (Set) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
    }
}
