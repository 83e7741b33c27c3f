/*
 * Holds six captured values as AspectJ AroundClosure state and, when run is called, passes them to
 * put_aroundBody32, which returns nothing.
 */
package com.zaldetra.arsys.rx.approval.application.configuration;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalFlowConfiguratorResource$AjcClosure33 extends AroundClosure {
    public ApprovalFlowConfiguratorResource$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The inherited state field is read directly and args is ignored. Its order must be
        // resource, AsyncResponse, UriInfo, String, ApprovalFlowConfigurationInstance, JoinPoint,
        // or a cast throws ClassCastException.
        ApprovalFlowConfiguratorResource.put_aroundBody32((ApprovalFlowConfiguratorResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (String) state[3], (ApprovalFlowConfigurationInstance) state[4], (JoinPoint) state[5]);
        // The target is void, so the closure always yields null.
        return null;
    }
}
