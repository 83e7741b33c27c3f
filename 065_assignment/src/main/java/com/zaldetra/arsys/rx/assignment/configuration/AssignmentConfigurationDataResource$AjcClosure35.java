/*
 * Lets AspectJ around advice proceed into deleteAssignmentPolicy_aroundBody34 using arguments
 * stored when the closure was constructed.
 */
package com.zaldetra.arsys.rx.assignment.configuration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentConfigurationDataResource$AjcClosure35 extends AroundClosure {
    public AssignmentConfigurationDataResource$AjcClosure35(Object[] state) {
        super(state);
    }

    /**
     * Reads resource, String and JoinPoint from state slots 0 to 2.
     */
    public Object run(Object[] proceedArgs) {
        Object[] state = this.state;
        AssignmentConfigurationDataResource.deleteAssignmentPolicy_aroundBody34((AssignmentConfigurationDataResource)state[0], (String)state[1], (JoinPoint)state[2]);
        // Returns null since the wrapped delete body yields no value for the advice.
        return null;
    }
}
