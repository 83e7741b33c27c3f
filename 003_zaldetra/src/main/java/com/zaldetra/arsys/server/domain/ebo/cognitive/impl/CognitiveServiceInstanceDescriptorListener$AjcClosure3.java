/*
 * Closure that init hands to ARTransactionalManager. Its run calls initTransactionalBody with the
 * listener and the join point both read from the captured state array, ignores the run arguments,
 * and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveServiceInstanceDescriptorListener$AjcClosure3 extends AroundClosure {

    public CognitiveServiceInstanceDescriptorListener$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CognitiveServiceInstanceDescriptorListener.initTransactionalBody((CognitiveServiceInstanceDescriptorListener) state[0], (JoinPoint) state[1]);
        return null;
    }
}
