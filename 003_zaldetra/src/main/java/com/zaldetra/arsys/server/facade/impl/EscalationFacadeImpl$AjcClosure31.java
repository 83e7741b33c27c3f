/*
 * Resumes a getEscalation lookup by MetadataDefLocator for around advice, taking target and
 * arguments from captured state and returning the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure31 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure31(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot order is target, context, locator, criteria, JoinPoint; the args array given to run
        // is ignored.
        return EscalationFacadeImpl.getEscalation_aroundBody30((EscalationFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
