/*
 * Routes a proceed from around advice into getFiltersFromDef_aroundBody90, taking all seven
 * arguments, target included, from the state given to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure91 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure91(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 4 becomes an int and slot 5 a boolean through Conversions; the run argument array
        // is not read.
        return FilterFacadeImpl.getFiltersFromDef_aroundBody90((FilterFacadeImpl) state[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
