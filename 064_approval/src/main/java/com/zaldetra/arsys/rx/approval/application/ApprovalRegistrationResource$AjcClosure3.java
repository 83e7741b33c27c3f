/*
 * Lets an around advice resume a captured get call: run ignores its argument and forwards the
 * saved resource, string and join point to get_aroundBody2.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure3 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalRegistrationResource.get_aroundBody2((ApprovalRegistrationResource) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
