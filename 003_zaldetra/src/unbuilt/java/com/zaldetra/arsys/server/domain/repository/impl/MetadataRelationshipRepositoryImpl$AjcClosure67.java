/*
 * AroundClosure that calls the postIndexRelationships around body of
 * MetadataRelationshipRepositoryImpl with the target and join point held in its state array.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure67 extends AroundClosure {

    public MetadataRelationshipRepositoryImpl$AjcClosure67(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MetadataRelationshipRepositoryImpl.postIndexRelationships_aroundBody66((MetadataRelationshipRepositoryImpl) state[0], (JoinPoint) state[1]);
        // run must return an Object, so the void body is followed by null.
        return null;
    }
}
