/*
 * Replays a getFilters call that takes a long, a list and multi-filter criteria, returning the
 * body's result to the around advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure609 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure609(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Slot 2 is a boxed long unboxed by Conversions.longValue; the list in slot 3 is passed
    // through as a raw List with no element check.
    Object ret = ApiBaseImpl.getFilters_aroundBody608((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (FilterGetMultiCriteria)state[4], 
      (JoinPoint)state[5]);
    return ret;
  }
}
