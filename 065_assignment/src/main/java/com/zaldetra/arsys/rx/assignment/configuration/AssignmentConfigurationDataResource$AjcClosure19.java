/*
 * Lets AspectJ around advice proceed into createAssignmentPolicy_aroundBody18, carrying the
 * request UriInfo and AssignmentPolicy in its state array.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure19 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure19(Object[] state) {
        super(state);
    }

    /**
     * Four state slots are expected in the order resource, UriInfo, AssignmentPolicy, JoinPoint; a
     * wrong type throws ClassCastException.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.createAssignmentPolicy_aroundBody18((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
    }
}
