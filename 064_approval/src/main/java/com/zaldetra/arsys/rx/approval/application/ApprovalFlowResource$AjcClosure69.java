/*
 * Wraps a call to ApprovalFlowResource.deleteAllApprovalGroups_aroundBody68 in an AspectJ
 * AroundClosure, so advice can run it later using the state array passed at construction.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowResource$AjcClosure69 extends AroundClosure {
    public ApprovalFlowResource$AjcClosure69(Object[] _state) {
        super(_state);
    }

    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Arguments come only from the stored state; the _args passed to run are not read.
        ApprovalFlowResource.deleteAllApprovalGroups_aroundBody68((ApprovalFlowResource) state[0], (String) state[1],
                (org.aspectj.lang.JoinPoint) state[2]);
        // Null always comes back because the target returns nothing.
        return null;
    }
}
