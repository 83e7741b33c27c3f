/*
 * Wraps ApprovalFlowResource.getApprovalFlowGroupConfiguration_aroundBody8 in an AspectJ
 * AroundClosure, returning its result to the advice that calls run.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowResource$AjcClosure9 extends AroundClosure {
    public ApprovalFlowResource$AjcClosure9(Object[] _state) {
        super(_state);
    }

    public Object run(Object[] _args) {
        Object[] state = super.state;
        // This target takes two Strings, so the JoinPoint sits at index 3 rather than 2; _args is
        // ignored.
        return ApprovalFlowResource.getApprovalFlowGroupConfiguration_aroundBody8((ApprovalFlowResource) state[0],
                (String) state[1], (String) state[2], (org.aspectj.lang.JoinPoint) state[3]);
    }
}
