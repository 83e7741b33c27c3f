/*
 * Holds five captured values as AspectJ AroundClosure state and, when run is called, passes them
 * to post_aroundBody42 and returns its result unchanged.
 */
package com.zaldetra.arsys.rx.approval.application.configuration;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowConfiguratorResource$AjcClosure43 extends AroundClosure {
    public ApprovalFlowConfiguratorResource$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored. State must be ordered resource, AsyncResponse, UriInfo,
        // ApprovalFlowConfigurationInstance, JoinPoint; unlike the put closures, it has no String
        // at index 3.
        Object[] state = super.state;
        return ApprovalFlowConfiguratorResource.post_aroundBody42((ApprovalFlowConfiguratorResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (ApprovalFlowConfigurationInstance) state[3], (JoinPoint) state[4]);
    }
}
