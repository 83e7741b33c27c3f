/*
 * AspectJ around closure that forwards to getAssignmentPolicy_aroundBody14 using arguments
 * captured when the closure is built.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure15 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure15(Object[] state) {
        super(state);
    }

    /**
     * The state array must hold at least three slots in resource, String, JoinPoint order, or the
     * casts and indexing fail.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        return AssignmentConfigurationDataResource.getAssignmentPolicy_aroundBody14((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
