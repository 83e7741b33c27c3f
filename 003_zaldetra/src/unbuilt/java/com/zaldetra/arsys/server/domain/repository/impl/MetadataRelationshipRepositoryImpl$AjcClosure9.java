/*
 * AroundClosure that calls the getFormsNamesChunk around body and returns its result to the caller
 * of run.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure9 extends AroundClosure {

    public MetadataRelationshipRepositoryImpl$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target instance is read from the args passed to run, while the join point comes from
        // the captured state.
        return MetadataRelationshipRepositoryImpl.getFormsNamesChunk_aroundBody8((MetadataRelationshipRepositoryImpl) args[0], (JoinPoint) state[1]);
    }
}
