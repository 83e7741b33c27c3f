/*
 * Lets AspectJ around advice resume a getEscalationNames call by unpacking six captured state
 * slots into the static body method and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure41 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure41(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The args array is unused, so the target is fixed to state[0]; the long argument is
        // unboxed from state[3].
        return EscalationFacadeImpl.getEscalationNames_aroundBody40((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
