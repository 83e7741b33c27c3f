/*
 * Closure for the deleteConfigObjectsInTransaction body aroundBody116, taking the handler and
 * every argument from the captured state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure117 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure117(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Because _args is not read, the handler at state[0] must already be in place when the
        // closure is constructed.
        BundleDeployDefinitionHandler.deleteConfigObjectsInTransaction_aroundBody116((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
