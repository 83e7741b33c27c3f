/*
 * Innermost step of the listener's init, passed to the Spring transaction aspect by
 * initTransactionalBody. Its run calls registerListenerBody with the listener taken from args[0]
 * and the join point from state[1], then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveServiceInstanceDescriptorListener$AjcClosure1 extends AroundClosure {

    public CognitiveServiceInstanceDescriptorListener$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CognitiveServiceInstanceDescriptorListener.registerListenerBody((CognitiveServiceInstanceDescriptorListener) args[0], (JoinPoint) state[1]);
        return null;
    }
}
