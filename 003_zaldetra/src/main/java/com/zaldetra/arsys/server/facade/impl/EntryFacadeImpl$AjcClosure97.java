/*
 * Calls EntryFacadeImpl.getEntriesFromMultipleForms_aroundBody96 with the eight values given to
 * the constructor. The body runs on the instance in slot 0, and its result is returned unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that invokes the original method body with the captured arguments.
public class EntryFacadeImpl$AjcClosure97 extends AroundClosure {

    /**
     * AroundClosure stores this array as state. The cast order in run fixes which slot each
     * argument must occupy.
     */
    public EntryFacadeImpl$AjcClosure97(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Only state is read, never args. Slots 3 and 4 are unboxed to int and slot 5 to boolean,
        // and a mismatched slot throws ClassCastException.
        return EntryFacadeImpl.getEntriesFromMultipleForms_aroundBody96((EntryFacadeImpl) state[0], (CallContext) state[1],
            (TopQuery) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]),
            Conversions.booleanValue(state[5]), (Value) state[6], (JoinPoint) state[7]);
    }
}
