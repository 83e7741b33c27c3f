/*
 * Lets around advice resume a getEscalation lookup by MetadataDefLocator, casting five captured
 * state slots into the static body method's parameters and returning its value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure35 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure35(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Since the target is read from state[0], a different instance passed to proceed has no
        // effect here.
        return EscalationFacadeImpl.getEscalation_aroundBody34((EscalationFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
