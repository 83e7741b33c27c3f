/*
 * AroundClosure that runs the recacheObjects around body of the nested StartupMetadataLoaderTask,
 * whose instance is held at state[0].
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRepositoryImpl$StartupMetadataLoaderTask$AjcClosure1 extends AroundClosure {

    public MetadataRepositoryImpl$StartupMetadataLoaderTask$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The join point comes from state[1]; the body is void, so run returns null.
        MetadataRepositoryImpl.StartupMetadataLoaderTask.recacheObjects_aroundBody0((MetadataRepositoryImpl.StartupMetadataLoaderTask) state[0], (JoinPoint) state[1]);
        return null;
    }
}
