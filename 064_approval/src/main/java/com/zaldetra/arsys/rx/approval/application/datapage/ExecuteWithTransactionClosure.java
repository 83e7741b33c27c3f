/*
 * An AspectJ around-closure that executeWithAccessControl hands to the access-control aspect;
 * proceeding runs executeWithTransaction, which then runs the core query.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecuteWithTransactionClosure extends AroundClosure {

    public ExecuteWithTransactionClosure(Object[] args) {
        super( args );
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[0] is the query and state[1] the JoinPoint; run's own arguments are unused.
        return WaitForApprovalProcessDataPageQuery.executeWithTransaction(((WaitForApprovalProcessDataPageQuery) state[0]), ((JoinPoint) state[1]));
    }
}
