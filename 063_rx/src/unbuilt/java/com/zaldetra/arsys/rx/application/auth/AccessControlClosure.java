package com.zaldetra.arsys.rx.application.auth;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Sits between the API tracer and the transaction layer in the logout chain.
 */
public class AccessControlClosure extends AroundClosure {
    // Closure that runs the logout through the access control advice

    public AccessControlClosure(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and uses the captured resource and join point to run the access-control layer.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return LogoutRequestResource.doPostWithAccessControl((LogoutRequestResource) state[0], (JoinPoint) state[1]);
    }
}
