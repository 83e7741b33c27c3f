/*
 * Lets AspectJ around advice proceed into validateAssignmentPolicy_aroundBody0 on an
 * AssignmentConfigurationDataResource by holding its arguments in a closure.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure1 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure1(Object[] state) {
        super(state);
    }

    /**
     * Reads state in a fixed order: resource instance, String, JoinPoint; a mismatched slot throws
     * ClassCastException.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.validateAssignmentPolicy_aroundBody0((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
