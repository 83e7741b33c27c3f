/*
 * AroundClosure that runs the indexContainers around body, passing the
 * MetadataRelationshipRepositoryImpl at state[0] and the join point at state[1].
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure7 extends AroundClosure {

    public MetadataRelationshipRepositoryImpl$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MetadataRelationshipRepositoryImpl.indexContainers_aroundBody6((MetadataRelationshipRepositoryImpl) state[0], (JoinPoint) state[1]);
        // The body has no result, so run returns null.
        return null;
    }
}
