/*
 * Continues a getEscalation call keyed by a MetadataDefLocator on behalf of AspectJ around advice,
 * forwarding captured state and handing back the result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure33 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure33(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[2] must hold a MetadataDefLocator, not a String as in the name-based lookups, or
        // the cast throws.
        return EscalationFacadeImpl.getEscalation_aroundBody32((EscalationFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
