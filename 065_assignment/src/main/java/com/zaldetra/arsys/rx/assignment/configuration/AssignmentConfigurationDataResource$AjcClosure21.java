/*
 * Wraps createAssignmentPolicy_aroundBody20 as an AspectJ around closure so advice can invoke the
 * create body when it proceeds.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure21 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure21(Object[] state) {
        super(state);
    }

    /**
     * The created result is returned as-is; arguments come from state slots 0 to 3 set by the
     * constructor's caller.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.createAssignmentPolicy_aroundBody20((AssignmentConfigurationDataResource)state[0], (UriInfo)state[1], (AssignmentPolicy)state[2], (JoinPoint)state[3]);
    }
}
