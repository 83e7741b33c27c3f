/*
 * Lets around advice proceed into deleteConfigObjectsInTransaction_aroundBody114 with a
 * CallContext, a String and the JoinPoint.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure115 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure115(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The target comes from _args[0]; state[1] to state[3] hold the context, the String and
        // the JoinPoint.
        BundleDeployDefinitionHandler.deleteConfigObjectsInTransaction_aroundBody114((BundleDeployDefinitionHandler) _args[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
        // Void body, so null stands for no result.
        return null;
    }
}
