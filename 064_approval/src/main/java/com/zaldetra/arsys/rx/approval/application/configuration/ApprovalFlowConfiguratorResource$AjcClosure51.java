/*
 * Holds the resource, a String and a JoinPoint as AspectJ AroundClosure state and, when run is
 * called, passes them to delete_aroundBody50.
 */
package com.zaldetra.arsys.rx.approval.application.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowConfiguratorResource$AjcClosure51 extends AroundClosure {
    public ApprovalFlowConfiguratorResource$AjcClosure51(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Reads the inherited state field and ignores args; delete_aroundBody50 returns nothing,
        // so null follows.
        ApprovalFlowConfiguratorResource.delete_aroundBody50((ApprovalFlowConfiguratorResource) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
