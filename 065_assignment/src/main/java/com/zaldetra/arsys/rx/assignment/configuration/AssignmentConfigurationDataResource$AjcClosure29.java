/*
 * AspectJ around closure that runs updateAssignmentPolicy_aroundBody28 when advice proceeds, using
 * arguments stored at construction.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure29 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure29(Object[] state) {
        super(state);
    }

    /**
     * Reads four state slots: resource, UriInfo, AssignmentPolicy, then JoinPoint.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.updateAssignmentPolicy_aroundBody28((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
        // Advice proceeding through this closure always gets null, since the wrapped update body
        // is void.
        return null;
    }
}
