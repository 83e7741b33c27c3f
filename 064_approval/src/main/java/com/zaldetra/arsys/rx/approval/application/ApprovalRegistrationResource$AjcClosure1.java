/*
 * Runs get's body when the transaction aspect proceeds through this closure, using the resource
 * and name stored at construction.
 */
package com.zaldetra.arsys.rx.approval.application;


import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure1 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, recordDefinitionName, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The arguments passed to run are ignored, and the casts must follow the slot order built
        // in get_aroundBody2.
        return ApprovalRegistrationResource.get_aroundBody0((ApprovalRegistrationResource) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
