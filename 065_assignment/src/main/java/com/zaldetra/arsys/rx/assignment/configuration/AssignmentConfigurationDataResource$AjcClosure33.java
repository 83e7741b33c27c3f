/*
 * AspectJ around closure that runs deleteAssignmentPolicy_aroundBody32 with a resource, a String
 * and the JoinPoint taken from its state.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure33 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure33(Object[] state) {
        super(state);
    }

    /**
     * Slots are cast as resource, String, JoinPoint.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.deleteAssignmentPolicy_aroundBody32((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
        // The delete body is void, so null is returned to meet run's Object return type.
        return null;
    }
}
