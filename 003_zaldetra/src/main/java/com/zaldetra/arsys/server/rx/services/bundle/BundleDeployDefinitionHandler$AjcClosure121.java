/*
 * Wraps deleteRecordDefInTransaction_aroundBody120 for around advice, passing a CallContext, two
 * Strings and an int along with the JoinPoint.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure121 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure121(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The handler comes from _args[0]; the int at state[4] is unboxed with
        // Conversions.intValue before the call, and state[5] must be the JoinPoint.
        BundleDeployDefinitionHandler.deleteRecordDefInTransaction_aroundBody120((BundleDeployDefinitionHandler) _args[0], (CallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
