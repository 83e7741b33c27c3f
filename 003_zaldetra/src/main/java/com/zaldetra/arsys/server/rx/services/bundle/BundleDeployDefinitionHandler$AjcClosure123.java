/*
 * Closure for the aroundBody122 form of deleteRecordDefInTransaction, reading six state slots.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure123 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure123(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The handler is taken from state[0] instead of _args, followed by the CallContext, two
        // Strings, an unboxed int and the JoinPoint at indices 1 to 5.
        BundleDeployDefinitionHandler.deleteRecordDefInTransaction_aroundBody122((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
