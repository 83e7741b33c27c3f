/*
 * Wraps updateAssignmentPolicy_aroundBody30 as an AspectJ around closure carrying a UriInfo and
 * AssignmentPolicy for the update.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure31 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure31(Object[] state) {
        super(state);
    }

    /**
     * State must hold four slots in resource, UriInfo, AssignmentPolicy, JoinPoint order or the
     * casts fail.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.updateAssignmentPolicy_aroundBody30((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
        // Null stands in for the result because the update body returns nothing.
        return null;
    }
}
