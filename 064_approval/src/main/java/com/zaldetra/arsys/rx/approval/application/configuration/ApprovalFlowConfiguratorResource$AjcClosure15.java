/*
 * Holds the argument array for getApprovalFlowList_aroundBody14 as AspectJ AroundClosure state so
 * that body can be invoked later through run.
 */
package com.zaldetra.arsys.rx.approval.application.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowConfiguratorResource$AjcClosure15 extends AroundClosure {
    public ApprovalFlowConfiguratorResource$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored; state must hold the resource, a String and a JoinPoint,
        // in that order, or a cast fails.
        Object[] state = super.state;
        return ApprovalFlowConfiguratorResource.getApprovalFlowList_aroundBody14((ApprovalFlowConfiguratorResource) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
