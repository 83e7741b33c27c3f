/*
 * Holds the arguments of one respondToRequest call so AspectJ around-advice can resume it, then
 * calls ApprovalApiImpl.respondToRequest_aroundBody4 with them.
 */
package com.zaldetra.arsys.rx.approval.api.impl;

import com.zaldetra.arsys.rx.approval.business.domain.QuestionType;
import com.zaldetra.arsys.rx.approval.business.domain.RespondToRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalApiImpl$AjcClosure5 extends AroundClosure {
    public ApprovalApiImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored; values come from the state array fixed at construction:
        // target, request, response, join point.
        Object[] state = this.state;
        ApprovalApiImpl ajc$this = (ApprovalApiImpl)state[0];
        RespondToRequest respondToRequest = (RespondToRequest)state[1];
        QuestionType approvalResponse = (QuestionType)state[2];
        JoinPoint thisJoinPoint = (JoinPoint)state[3];
        ApprovalApiImpl.respondToRequest_aroundBody4(ajc$this, respondToRequest, approvalResponse, thisJoinPoint);
        // The body returns nothing, so proceeding through this closure always yields null.
        return null;
    }
}
