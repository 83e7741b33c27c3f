/*
 * An AspectJ around-closure that execute hands to the design-call aspect; proceeding runs the
 * access-control step, which in turn wraps the transaction step.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecuteWithAccessControlClosure extends AroundClosure {

    public ExecuteWithAccessControlClosure(Object[] args) {
        super( args );
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Only the stored state is used, so the query must sit before the JoinPoint in the
        // constructor array.
        return WaitForApprovalProcessDataPageQuery.executeWithAccessControl(((WaitForApprovalProcessDataPageQuery) state[0]), ((JoinPoint) state[1]));
    }
}
