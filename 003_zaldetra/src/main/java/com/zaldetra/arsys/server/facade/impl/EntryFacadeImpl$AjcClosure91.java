/*
 * Lets AspectJ around advice proceed into getEntriesFromMultipleForms_aroundBody90, using the
 * arguments captured in the state array. Unlike the getEntries closures, it carries a TopQuery in
 * slot 2.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure91 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure91(Object[] state) {
        super(state);
    }

    /**
     * Reads eight slots and leaves args unused. Slots 3 and 4 are unboxed to int and slot 5 to
     * boolean, with the Value at slot 6 and the JoinPoint at slot 7.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntriesFromMultipleForms_aroundBody90((EntryFacadeImpl) state[0],
                (CallContext) state[1], (TopQuery) state[2], Conversions.intValue(state[3]),
                Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (Value) state[6],
                (JoinPoint) state[7]);
    }
}
