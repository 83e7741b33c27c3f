/*
 * Captures the arguments of a getEntries overload: a String, a Qualification, two Lists, two ints,
 * a boolean and a Value. It replays them through getEntries_aroundBody478 when AspectJ around
 * advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure479 extends AroundClosure {
    public ApiBaseImpl$AjcClosure479(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions unboxes slots 6 and 7 to int and slot 8 to boolean; the other slots are cast
        // directly, ending with the JoinPoint in slot 10.
        return ApiBaseImpl.getEntries_aroundBody478((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5], Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.booleanValue(state[8]), (Value) state[9], (JoinPoint) state[10]);
    }
}
