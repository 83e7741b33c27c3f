/*
 * Resumes a getLabels call for AspectJ around-advice by unpacking the resource, both names and
 * join point from its state and calling getLabels_aroundBody6, the tracing layer.
 */
package com.zaldetra.arsys.rx.approval.application;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalDynamicLabelResource$AjcClosure7 extends AroundClosure {
    public ApprovalDynamicLabelResource$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalDynamicLabelResource ajc$this = (ApprovalDynamicLabelResource)state[0];
        String registeredFormName = (String)state[1];
        String processName = (String)state[2];
        JoinPoint thisJoinPoint = (JoinPoint)state[3];
        // Whatever map the tracing layer yields is returned unchanged to the design-call advice.
        Map ajc$rinlined$result = ApprovalDynamicLabelResource.getLabels_aroundBody6(ajc$this, registeredFormName, processName, thisJoinPoint);
        return ajc$rinlined$result;
    }
}
