/*
 * Around closure whose run calls CognitiveServiceInstanceDescriptorServiceImpl.init_aroundBody0,
 * taking the service from the run arguments (args[0]) and the join point from state[1], then
 * returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure1 extends AroundClosure {

    public CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CognitiveServiceInstanceDescriptorServiceImpl.init_aroundBody0((CognitiveServiceInstanceDescriptorServiceImpl) args[0], (JoinPoint) state[1]);
        return null;
    }
}
