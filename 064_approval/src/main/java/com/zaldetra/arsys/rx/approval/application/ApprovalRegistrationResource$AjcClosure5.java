/*
 * Keeps the arguments of a get call for an advice; run ignores the array it receives and forwards
 * the saved resource, string and join point to get_aroundBody4.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure5 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalRegistrationResource.get_aroundBody4((ApprovalRegistrationResource) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
