/*
 * Resumes a getLabels call for AspectJ around-advice by unpacking the resource, form name, process
 * name and join point from its state and calling getLabels_aroundBody0, the innermost body.
 */
package com.zaldetra.arsys.rx.approval.application;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalDynamicLabelResource$AjcClosure1 extends AroundClosure {
    public ApprovalDynamicLabelResource$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalDynamicLabelResource ajc$this = (ApprovalDynamicLabelResource)state[0];
        String registeredFormName = (String)state[1];
        String processName = (String)state[2];
        JoinPoint thisJoinPoint = (JoinPoint)state[3];
        // The map from the approval service comes back unchanged as the proceed result.
        Map ajc$rinlined$result = ApprovalDynamicLabelResource.getLabels_aroundBody0(ajc$this, registeredFormName, processName, thisJoinPoint);
        return ajc$rinlined$result;
    }
}
