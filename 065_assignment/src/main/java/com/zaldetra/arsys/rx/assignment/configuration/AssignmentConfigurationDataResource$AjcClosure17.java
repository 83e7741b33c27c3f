/*
 * Closure for AspectJ around advice that runs createAssignmentPolicy_aroundBody16 with a UriInfo
 * and an AssignmentPolicy captured in its state.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure17 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure17(Object[] state) {
        super(state);
    }

    /**
     * Slots are read as resource, UriInfo, AssignmentPolicy, JoinPoint; the body's return value is
     * passed straight back to the advice.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.createAssignmentPolicy_aroundBody16((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
    }
}
