/*
 * Wraps ApiBaseImpl.getFormsFromDef_aroundBody38 for an around advice, carrying a byte array, a
 * List, an int and a boolean in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure39 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure39(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot 4 is unboxed by Conversions.intValue and slot 5 by Conversions.booleanValue; the byte
     * array in slot 2 is passed on without copying, and the result is returned unchanged.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getFormsFromDef_aroundBody38((ApiBaseImpl)state[0], (InternalCallContext)state[1], (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
