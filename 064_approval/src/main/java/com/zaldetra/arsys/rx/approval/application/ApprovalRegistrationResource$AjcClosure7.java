/*
 * Lets an around advice continue a captured get call by passing the stored resource, string and
 * join point to get_aroundBody6; the array passed to run is not used.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure7 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalRegistrationResource.get_aroundBody6((ApprovalRegistrationResource) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
