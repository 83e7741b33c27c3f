/*
 * Lets AspectJ around advice proceed into sendNotification: the state array carries the target,
 * the actions map, the record, the signature detail instance id and the join point, in that order,
 * and run forwards them to the static body.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of sendNotification.
 */
public class ApprovalNotificationServiceImpl$AjcClosure15 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        // The map is cast as a raw type, so its key and value types are not checked here.
        Map actions = (Map)state[1];
        RecordInstance record = (RecordInstance)state[2];
        String signatureDetailInstanceId = (String)state[3];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[4];

        ApprovalNotificationServiceImpl.sendNotification_aroundBody14(ajc$this, actions, record, signatureDetailInstanceId, thisJoinPoint$);
        // The body has no result, so the advice sees null.
        return null;
    }
}
