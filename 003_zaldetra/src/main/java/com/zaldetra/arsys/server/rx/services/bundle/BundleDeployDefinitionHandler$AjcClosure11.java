/*
 * Resumes processPostStructItemsImport_aroundBody10 for around advice, forwarding a CallContext,
 * DeployMessageData, two Strings and the JoinPoint from the captured state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure11 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure11(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The handler is read from _args[0], and state[1] to state[5] must hold, in order, the
        // CallContext, the DeployMessageData, the two Strings and the JoinPoint, or the casts
        // throw ClassCastException.
        BundleDeployDefinitionHandler.processPostStructItemsImport_aroundBody10((BundleDeployDefinitionHandler) _args[0], (CallContext) state[1], (DeployMessageData) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        // The body is void, so there is nothing to return but null.
        return null;
    }
}
