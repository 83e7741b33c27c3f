/*
 * AspectJ around closure forwarding to deleteAssignmentPolicy_aroundBody38 with its three
 * arguments held in the state array.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure39 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure39(Object[] state) {
        super(state);
    }

    /**
     * Casts slots 0 to 2 to resource, String and JoinPoint.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.deleteAssignmentPolicy_aroundBody38((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
        // Null is returned because run must yield an Object while the delete body returns nothing.
        return null;
    }
}
