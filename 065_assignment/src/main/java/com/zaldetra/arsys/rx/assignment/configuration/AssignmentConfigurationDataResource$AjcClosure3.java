/*
 * Lets AspectJ around advice proceed into validateAssignmentPolicy_aroundBody2, keeping the
 * resource, a String and the JoinPoint in its state.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure3 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure3(Object[] state) {
        super(state);
    }

    /**
     * The validation body's result is returned unchanged; state slots 0, 1 and 2 must hold
     * resource, String and JoinPoint.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.validateAssignmentPolicy_aroundBody2((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
