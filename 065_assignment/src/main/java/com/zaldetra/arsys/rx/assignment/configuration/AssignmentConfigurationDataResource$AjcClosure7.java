/*
 * Wraps validateAssignmentPolicy_aroundBody6 as an AspectJ around closure so advice can run the
 * validation body when it proceeds.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure7 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure7(Object[] state) {
        super(state);
    }

    /**
     * State order is resource, String, JoinPoint; a wrong type in any slot throws
     * ClassCastException.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.validateAssignmentPolicy_aroundBody6((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
