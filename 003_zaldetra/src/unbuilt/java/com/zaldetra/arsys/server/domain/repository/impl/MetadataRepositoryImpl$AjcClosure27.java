/*
 * AroundClosure that runs the addSubsetToCache around body that takes a Set and a boolean, and
 * returns whatever that body returns.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRepositoryImpl$AjcClosure27 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure27(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0] passed to run; the set, the unboxed flag and the join
        // point come from state.
        return MetadataRepositoryImpl.addSubsetToCache_aroundBody26((MetadataRepositoryImpl) args[0], (Set) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
    }
}
