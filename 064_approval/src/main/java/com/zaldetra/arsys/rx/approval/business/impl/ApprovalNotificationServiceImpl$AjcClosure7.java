/*
 * Lets AspectJ around advice proceed into setEmailTemplateDetails: run reads four state slots,
 * holding the target, the notification, the approval process record and the join point, and
 * forwards them in that order to the static body.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.approval.notification.ApprovalNotification;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of setEmailTemplateDetails.
 */
public class ApprovalNotificationServiceImpl$AjcClosure7 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        ApprovalNotification notification = (ApprovalNotification)state[1];
        RecordInstance approvalProcessRecordInstance = (RecordInstance)state[2];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[3];

        ApprovalNotificationServiceImpl.setEmailTemplateDetails_aroundBody6(ajc$this, notification, approvalProcessRecordInstance, thisJoinPoint$);
        // The body has no result, so null goes back to the advice; each cast above throws
        // ClassCastException if a slot holds another type.
        return null;
    }
}
