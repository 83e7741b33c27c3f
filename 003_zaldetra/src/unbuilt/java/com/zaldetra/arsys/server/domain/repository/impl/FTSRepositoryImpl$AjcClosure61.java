/*
 * AspectJ around-closure whose run calls
 * FTSRepositoryImpl.getFTPendingByStateRowCount_aroundBody60 with the repository taken from run's
 * args[0] and the remaining seven values from the captured state. The int result is boxed with
 * Conversions.intObject.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure61 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] is not read, because the target comes from args. state[3] and state[6] are
        // unboxed to long before the call.
        return Conversions.intObject(FTSRepositoryImpl.getFTPendingByStateRowCount_aroundBody60((FTSRepositoryImpl) args[0], (EnumSet) state[1], (String) state[2], Conversions.longValue(state[3]), (Map) state[4], (Set) state[5], Conversions.longValue(state[6]), (JoinPoint) state[7]));
    }
}
