/*
 * Holds the argument array for getApprovalFlowConfigurationInstanceList_aroundBody4 as AspectJ
 * AroundClosure state so that body can be invoked later through run.
 */
package com.zaldetra.arsys.rx.approval.application.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowConfiguratorResource$AjcClosure5 extends AroundClosure {
    public ApprovalFlowConfiguratorResource$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored; state must hold the resource, a String and a JoinPoint,
        // in that order, or a cast fails.
        Object[] state = super.state;
        return ApprovalFlowConfiguratorResource.getApprovalFlowConfigurationInstanceList_aroundBody4((ApprovalFlowConfiguratorResource) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
