/*
 * Wraps getAssignmentPolicy_aroundBody10 as an AspectJ around closure so advice can proceed into
 * the resource's lookup body.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure11 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure11(Object[] state) {
        super(state);
    }

    /**
     * The arguments come from the state array given to the constructor: slot 0 is the resource,
     * slot 1 the String, slot 2 the JoinPoint.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.getAssignmentPolicy_aroundBody10((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
