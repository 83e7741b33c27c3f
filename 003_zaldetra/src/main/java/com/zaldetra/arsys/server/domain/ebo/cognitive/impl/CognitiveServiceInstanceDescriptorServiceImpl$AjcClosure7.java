/*
 * Around closure for creating a default service instance descriptor entry. Its run forwards to
 * createDefaultServiceInstanceDescriptorEntry_aroundBody6 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure7 extends AroundClosure {

    public CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Every argument, including the target service in state[0], is read from the captured
        // state, and the run arguments are ignored.
        CognitiveServiceInstanceDescriptorServiceImpl.createDefaultServiceInstanceDescriptorEntry_aroundBody6((CognitiveServiceInstanceDescriptorServiceImpl) state[0], (CallContext) state[1], (MachineLearningProvider) state[2], (CognitiveServiceType) state[3], (JoinPoint) state[4]);
        return null;
    }
}
