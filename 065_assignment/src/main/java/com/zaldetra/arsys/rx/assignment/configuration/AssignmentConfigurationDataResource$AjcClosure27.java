/*
 * Wraps updateAssignmentPolicy_aroundBody26 as an AspectJ around closure holding the resource,
 * UriInfo, AssignmentPolicy and JoinPoint.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure27 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure27(Object[] state) {
        super(state);
    }

    /**
     * Each state slot is cast to the type the body expects; a mismatch throws ClassCastException.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.updateAssignmentPolicy_aroundBody26((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
        // Returns null because the update body produces no value but run must return Object.
        return null;
    }
}
