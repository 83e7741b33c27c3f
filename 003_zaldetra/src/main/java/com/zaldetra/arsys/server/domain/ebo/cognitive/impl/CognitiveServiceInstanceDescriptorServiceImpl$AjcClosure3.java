/*
 * Around closure whose run calls CognitiveServiceInstanceDescriptorServiceImpl.init_aroundBody2
 * with the service and the join point both read from the captured state, ignores the run
 * arguments, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure3 extends AroundClosure {

    public CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CognitiveServiceInstanceDescriptorServiceImpl.init_aroundBody2((CognitiveServiceInstanceDescriptorServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
