/*
 * Wraps a call to ApprovalFlowResource.deleteAllApprovalGroups_aroundBody66 in an AspectJ
 * AroundClosure, so advice can run it later using the state array passed at construction.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowResource$AjcClosure67 extends AroundClosure {
    public ApprovalFlowResource$AjcClosure67(Object[] _state) {
        super(_state);
    }

    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Each state slot is cast to a fixed type, so a wrongly typed entry throws
        // ClassCastException.
        ApprovalFlowResource.deleteAllApprovalGroups_aroundBody66((ApprovalFlowResource) state[0], (String) state[1],
                (org.aspectj.lang.JoinPoint) state[2]);
        // The target has no result, so null is returned.
        return null;
    }
}
