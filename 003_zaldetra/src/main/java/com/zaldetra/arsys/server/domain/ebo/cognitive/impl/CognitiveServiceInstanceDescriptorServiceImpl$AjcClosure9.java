/*
 * Around closure whose run calls getTenantName_aroundBody8 with the service from state[0] and the
 * join point from state[1], and passes that call's result back instead of returning null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure9 extends AroundClosure {

    public CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return CognitiveServiceInstanceDescriptorServiceImpl.getTenantName_aroundBody8((CognitiveServiceInstanceDescriptorServiceImpl) state[0], (JoinPoint) state[1]);
    }
}
