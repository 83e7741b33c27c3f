/*
 * AspectJ around closure that forwards to getAssignmentPolicy_aroundBody8 using a resource, String
 * and JoinPoint captured at construction.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure9 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure9(Object[] state) {
        super(state);
    }

    /**
     * The lookup body's result is returned as-is; state must hold at least three slots in that
     * order.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.getAssignmentPolicy_aroundBody8((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
