/*
 * Resumes a getEscalation lookup keyed by a MetadataDefLocator for AspectJ around advice,
 * returning whatever the static body method yields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure29 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure29(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0], so advice may pass another instance to proceed; the
        // locator, criteria, context and JoinPoint come from captured state slots one to four.
        return EscalationFacadeImpl.getEscalation_aroundBody28((EscalationFacadeImpl) args[0], (CallContext) state[1], (MetadataDefLocator) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
