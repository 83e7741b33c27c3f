/*
 * Lets around advice proceed by passing the captured resource and join point to
 * LogoutRequestResource.doPostInTransaction and returning its result.
 */
package com.zaldetra.arsys.rx.application.auth;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs the logout inside the transaction advice
public class TransactionClosure extends AroundClosure {

    public TransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The casts fail unless state holds the resource first, then the join point.
        Object[] state = super.state;
        return LogoutRequestResource.doPostInTransaction((LogoutRequestResource) state[0], (JoinPoint) state[1]);
    }
}
