/*
 * An AspectJ around-closure that, when the transaction aspect proceeds, runs executeCore, the
 * innermost step that builds the combined data page.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecuteCoreClosure extends AroundClosure {

    public ExecuteCoreClosure(Object[] args) {
        super( args );
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The run arguments are ignored; state[0] must be the query and state[1] its JoinPoint,
        // the order of the array given to the constructor.
        return WaitForApprovalProcessDataPageQuery.executeCore(((WaitForApprovalProcessDataPageQuery) state[0]), ((JoinPoint) state[1]));
    }
}
