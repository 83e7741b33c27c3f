/*
 * Resumes a getLabels call for AspectJ around-advice by unpacking the resource, both names and
 * join point from its state and calling getLabels_aroundBody4, the access-control layer.
 */
package com.zaldetra.arsys.rx.approval.application;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalDynamicLabelResource$AjcClosure5 extends AroundClosure {
    public ApprovalDynamicLabelResource$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalDynamicLabelResource ajc$this = (ApprovalDynamicLabelResource)state[0];
        String registeredFormName = (String)state[1];
        String processName = (String)state[2];
        JoinPoint thisJoinPoint = (JoinPoint)state[3];
        // Whatever map the access-control layer yields is returned unchanged to the tracing
        // advice.
        Map ajc$rinlined$result = ApprovalDynamicLabelResource.getLabels_aroundBody4(ajc$this, registeredFormName, processName, thisJoinPoint);
        return ajc$rinlined$result;
    }
}
