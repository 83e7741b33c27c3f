/*
 * AspectJ around-closure whose run takes the repository and all other values from its captured
 * state, calls getFTPendingByStateRowCount_aroundBody62 and boxes the int result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure63 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args passed to run are not read. state[3] and state[6] are unboxed to long.
        return Conversions.intObject(FTSRepositoryImpl.getFTPendingByStateRowCount_aroundBody62((FTSRepositoryImpl) state[0], (EnumSet) state[1], (String) state[2], Conversions.longValue(state[3]), (Map) state[4], (Set) state[5], Conversions.longValue(state[6]), (JoinPoint) state[7]));
    }
}
