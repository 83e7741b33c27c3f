/*
 * Runs the WebApiRepositoryImpl initialization body for the transaction aspect, using the instance
 * and join point held in its state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebApiRepositoryImpl$AjcClosure1 extends AroundClosure {
    public WebApiRepositoryImpl$AjcClosure1(Object[] _state) {
        super(_state);
    }
    
    public Object run(Object[] _args) {
        Object[] state = this.state;
        // state[0] must be the repository and state[1] its join point, in the same order that init
        // fills the array.
        WebApiRepositoryImpl.init_aroundBody0((WebApiRepositoryImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
