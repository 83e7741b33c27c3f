/*
 * Lets AspectJ around advice proceed into validateAssignmentPolicy_aroundBody4 by holding the
 * resource, a String and the JoinPoint.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure5 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure5(Object[] state) {
        super(state);
    }

    /**
     * Returns the validation body's result unchanged, reading its arguments from state slots 0, 1
     * and 2.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.validateAssignmentPolicy_aroundBody4((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
