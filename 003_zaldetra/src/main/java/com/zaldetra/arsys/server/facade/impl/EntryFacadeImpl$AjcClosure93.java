/*
 * Calls EntryFacadeImpl.getEntriesFromMultipleForms_aroundBody92 with the eight values given to
 * the constructor. The call can therefore run later from that stored array alone, returning
 * whatever that body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that invokes the original method body with the captured arguments.
public class EntryFacadeImpl$AjcClosure93 extends AroundClosure {

    /**
     * AroundClosure keeps this array as state, so its slot order must match the casts in run.
     */
    public EntryFacadeImpl$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The args parameter is unused. Slots 3 and 4 become int and slot 5 boolean, and a wrongly
        // typed slot throws ClassCastException.
        return EntryFacadeImpl.getEntriesFromMultipleForms_aroundBody92((EntryFacadeImpl) state[0], (CallContext) state[1],
            (TopQuery) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]),
            Conversions.booleanValue(state[5]), (Value) state[6], (JoinPoint) state[7]);
    }
}
