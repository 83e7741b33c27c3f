/*
 * Replays a captured getEventStatisticsLocators call on ApiBaseImpl for AspectJ around advice. It
 * forwards a long, an ObjectPropertyMap and the JoinPoint, then returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure457 extends AroundClosure {
    public ApiBaseImpl$AjcClosure457(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The long is carried boxed in the Object array and restored with Conversions.longValue
        // before the call.
        return ApiBaseImpl.getEventStatisticsLocators_aroundBody456((ApiBaseImpl) state[0], (InternalCallContext) state[1], Conversions.longValue(state[2]), (ObjectPropertyMap) state[3], (JoinPoint) state[4]);
    }
}
