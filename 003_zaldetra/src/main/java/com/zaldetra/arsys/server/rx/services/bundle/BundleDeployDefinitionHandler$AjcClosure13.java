/*
 * Closure for the aroundBody12 variant of processPostStructItemsImport, drawing the handler and
 * all five other values from state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure13 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure13(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Compared with the aroundBody10 closure, the handler comes from state[0], not _args[0];
        // the cast order CallContext, DeployMessageData, String, String, JoinPoint must match how
        // state was filled.
        BundleDeployDefinitionHandler.processPostStructItemsImport_aroundBody12((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (DeployMessageData) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
