/*
 * Wraps deleteAssignmentPolicy_aroundBody36 as an AspectJ around closure over a resource, a String
 * and a JoinPoint.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure37 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure37(Object[] state) {
        super(state);
    }

    /**
     * The state array must keep resource, String, JoinPoint order.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.deleteAssignmentPolicy_aroundBody36((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
        // Advice proceeding here always receives null, as the delete body is void.
        return null;
    }
}
