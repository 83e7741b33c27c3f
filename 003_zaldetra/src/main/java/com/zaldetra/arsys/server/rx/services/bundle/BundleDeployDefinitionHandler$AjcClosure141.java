/*
 * Resumes deleteViewDefInTransaction_aroundBody140 from captured state for around advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure141 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure141(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Uses the same five-slot layout as the aroundBody138 closure; only the body variant
        // differs.
        BundleDeployDefinitionHandler.deleteViewDefInTransaction_aroundBody140((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
