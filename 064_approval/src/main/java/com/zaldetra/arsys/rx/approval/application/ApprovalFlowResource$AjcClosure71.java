/*
 * Wraps a call to ApprovalFlowResource.deleteAllApprovalGroups_aroundBody70 in an AspectJ
 * AroundClosure, so advice can run it later using the state array passed at construction.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowResource$AjcClosure71 extends AroundClosure {
    public ApprovalFlowResource$AjcClosure71(Object[] _state) {
        super(_state);
    }

    public Object run(Object[] _args) {
        Object[] state = super.state;
        // state must hold the resource, a String and a JoinPoint at indexes 0 to 2.
        ApprovalFlowResource.deleteAllApprovalGroups_aroundBody70((ApprovalFlowResource) state[0], (String) state[1],
                (org.aspectj.lang.JoinPoint) state[2]);
        // The target returns nothing, so run yields null.
        return null;
    }
}
