/*
 * Lets AspectJ around advice proceed into updateAssignmentPolicy_aroundBody24, which takes a
 * UriInfo and AssignmentPolicy and returns nothing.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure25 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure25(Object[] state) {
        super(state);
    }

    /**
     * Arguments are read from state in resource, UriInfo, AssignmentPolicy, JoinPoint order.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.updateAssignmentPolicy_aroundBody24((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
        // The update body is void, so null is returned to satisfy run's Object result.
        return null;
    }
}
