package com.zaldetra.arsys.rx.application.auth;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiTracerClosure extends AroundClosure {
    // Closure that runs the logout through the API tracer advice

    public ApiTracerClosure(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and uses the captured state to start the API tracer layer of the logout chain.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return LogoutRequestResource.doPostWithApiTracing((LogoutRequestResource) state[0], (JoinPoint) state[1]);
    }
}
