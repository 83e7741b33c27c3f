/*
 * AspectJ around closure forwarding to createAssignmentPolicy_aroundBody22 with a resource,
 * UriInfo, AssignmentPolicy and JoinPoint held in its state.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure23 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure23(Object[] state) {
        super(state);
    }

    /**
     * The body's result is handed back unchanged; state must keep the four slots in resource,
     * UriInfo, AssignmentPolicy, JoinPoint order.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.createAssignmentPolicy_aroundBody22((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
    }
}
