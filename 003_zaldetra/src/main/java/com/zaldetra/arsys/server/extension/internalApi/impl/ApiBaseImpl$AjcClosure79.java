/*
 * Replays the saved target, context, name, two int values, property map and join point into
 * ApiBaseImpl.getFieldIds_aroundBody78 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure79 extends AroundClosure {

    public ApiBaseImpl$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 3 and 4 are boxed and are unboxed with Conversions.intValue, while the property
        // map in slot 5 is passed through as it was stored.
        return ApiBaseImpl.getFieldIds_aroundBody78((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (ObjectPropertyMap) state[5], (JoinPoint) state[6]);    
    }
}
