/*
 * Wraps ApprovalFlowResource.getApprovalFlowGroupConfigurationContainer_aroundBody6 in an AspectJ
 * AroundClosure, returning its result to the advice that calls run.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowResource$AjcClosure7 extends AroundClosure {
    public ApprovalFlowResource$AjcClosure7(Object[] _state) {
        super(_state);
    }

    public Object run(Object[] _args) {
        Object[] state = super.state;
        // state holds the resource, one String and the JoinPoint at indexes 0 to 2; _args is
        // ignored.
        return ApprovalFlowResource.getApprovalFlowGroupConfigurationContainer_aroundBody6(
                (ApprovalFlowResource) state[0], (String) state[1], (org.aspectj.lang.JoinPoint) state[2]);
    }
}
