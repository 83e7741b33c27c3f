/*
 * AroundClosure that runs the init around body overload taking a List, with the target, list and
 * join point taken from state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$AjcClosure33 extends AroundClosure {

    public MetadataRepositoryImpl$AjcClosure33(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MetadataRepositoryImpl.init_aroundBody32((MetadataRepositoryImpl) state[0], (List) state[1], (JoinPoint) state[2]);
        // The body is void, so run returns null.
        return null;
    }
}
