/*
 * Replays getFormNames for AspectJ around advice. Its eight state slots are the instance, the
 * InternalCallContext, two ints, a String, a Set, an ObjectPropertyMap and the JoinPoint, in that
 * order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getFormNames body.
public class ApiBaseImpl$AjcClosure29 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure29(final Object[] array) {
        super(array);
    }
    
    /**
     * Slots 2 and 3 are unboxed to int by Conversions. The other slots are cast directly, and the
     * body's result is returned unchanged.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getFormNames_aroundBody28((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String)state[4], (Set)state[5], (ObjectPropertyMap)state[6], (JoinPoint)state[7]);
    }
}
