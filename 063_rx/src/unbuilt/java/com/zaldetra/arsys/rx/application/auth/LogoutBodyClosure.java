/*
 * Lets AspectJ around advice proceed by passing the captured resource and join point to
 * LogoutRequestResource.doLogout.
 */
package com.zaldetra.arsys.rx.application.auth;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs the logout body
public class LogoutBodyClosure extends AroundClosure {

    public LogoutBodyClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Index 0 must be the resource and index 1 the join point.
        Object[] state = super.state;
        return LogoutRequestResource.doLogout((LogoutRequestResource) state[0], (JoinPoint) state[1]);
    }
}
