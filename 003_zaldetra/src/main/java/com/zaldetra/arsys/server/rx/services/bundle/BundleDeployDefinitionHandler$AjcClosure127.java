/*
 * Closure reaching deleteRecordDefInTransaction_aroundBody126, with the handler and all arguments
 * held in state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure127 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure127(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Java evaluates the arguments before the call, so a failed cast or conversion of any
        // state slot stops the call before the body runs.
        BundleDeployDefinitionHandler.deleteRecordDefInTransaction_aroundBody126((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
