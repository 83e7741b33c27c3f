/*
 * Defers ApiBaseImpl.getContainersFromDef_aroundBody370 for an around advice, passing a byte array
 * as the first argument after the context.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure371 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure371(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot 2 is cast to byte[], slot 4 unboxed to int and slot 5 to boolean; the body's return
     * value is handed back unchanged.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getContainersFromDef_aroundBody370((ApiBaseImpl)state[0], (InternalCallContext)state[1], (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
    }
}
