/*
 * Resumes deleteRecordDefInTransaction_aroundBody124 from captured state for around advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure125 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure125(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The layout matches the aroundBody122 closure; only the body called differs.
        BundleDeployDefinitionHandler.deleteRecordDefInTransaction_aroundBody124((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        // Returns null since the body yields no value.
        return null;
    }
}
