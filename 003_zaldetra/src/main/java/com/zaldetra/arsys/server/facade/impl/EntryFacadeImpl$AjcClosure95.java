/*
 * Calls EntryFacadeImpl.getEntriesFromMultipleForms_aroundBody94 with the eight values given to
 * the constructor, using the same slot layout as the other closures, and returns that body's
 * result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that invokes the original method body with the captured arguments.
public class EntryFacadeImpl$AjcClosure95 extends AroundClosure {

    /**
     * The array is held by AroundClosure as state and must be in the slot order the casts in run
     * expect.
     */
    public EntryFacadeImpl$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The args passed to run are ignored in favour of state. Slots 3 and 4 are unboxed to int
        // and slot 5 to boolean.
        return EntryFacadeImpl.getEntriesFromMultipleForms_aroundBody94((EntryFacadeImpl) state[0], (CallContext) state[1],
            (TopQuery) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]),
            Conversions.booleanValue(state[5]), (Value) state[6], (JoinPoint) state[7]);
    }
}
