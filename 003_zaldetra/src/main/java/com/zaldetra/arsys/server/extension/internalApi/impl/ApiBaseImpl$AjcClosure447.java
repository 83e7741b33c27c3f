/*
 * Holds the captured arguments of ApiBaseImpl's getEventStatisticsNames call and replays them
 * through getEventStatisticsNames_aroundBody446 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure447 extends AroundClosure {
    public ApiBaseImpl$AjcClosure447(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.longValue unboxes slot 2, which is held as an object because the Object
        // array cannot store a primitive long. The args passed to run are not read; this.state is
        // used instead.
        return ApiBaseImpl.getEventStatisticsNames_aroundBody446((ApiBaseImpl) state[0], (InternalCallContext) state[1], Conversions.longValue(state[2]), (ObjectPropertyMap) state[3], (JoinPoint) state[4]);
    }
}
