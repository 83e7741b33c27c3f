/*
 * Resumes a getEscalations call for around advice: run reads the target and all seven further
 * arguments from captured state and hands back the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure103 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure103(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Arguments passed to run are ignored here, so a different target given to proceed has no
        // effect; state[3] holds a boxed long that Conversions.longValue unwraps before the call.
        return EscalationFacadeImpl.getEscalations_aroundBody102((EscalationFacadeImpl) state[0], (CallContext) state[1], (Boolean) state[2], Conversions.longValue(state[3]), (List) state[4], (EscalationGetMultiCriteria) state[5], (ObjectPropertyMap) state[6], (JoinPoint) state[7]);
    }
}
