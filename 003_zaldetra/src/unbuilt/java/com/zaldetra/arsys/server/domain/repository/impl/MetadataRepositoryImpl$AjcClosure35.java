/*
 * AroundClosure that runs the invalidate around body with the MetadataRepositoryImpl and List
 * captured in its state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure35 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure35(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[2] is the join point, passed last; nothing is returned, so run returns null.
        MetadataRepositoryImpl.invalidate_aroundBody34((MetadataRepositoryImpl) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
