/*
 * Lets an around advice proceed to ApiBaseImpl.getForms_aroundBody36; the state array holds eight
 * slots, two of them raw Sets.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure37 extends AroundClosure      
{

    public ApiBaseImpl$AjcClosure37(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot 2 is unboxed to int via Conversions.intValue; slots 3 and 4 are Sets and slot 5 a List,
     * cast without element checks; slot 6 is FormGetMultiCriteria and slot 7 the join point.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getForms_aroundBody36((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (Set)state[3], (Set)state[4], (List)state[5], (FormGetMultiCriteria)state[6], (JoinPoint)state[7]);
    }
}
