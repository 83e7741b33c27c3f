/*
 * Around closure whose run ignores its args and passes the four-slot state stored at construction,
 * with the ARApprovalCommand third and the join point last, to
 * ApprovalSignatureResource.put_aroundBody36; a slot of another type throws ClassCastException.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure37 extends AroundClosure {
    public ApprovalSignatureResource$AjcClosure37(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, identifier, approvalCommand, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalSignatureResource.put_aroundBody36((ApprovalSignatureResource) state[0], (String) state[1], (ARApprovalCommand) state[2], (JoinPoint) state[3]);
    }
}
