/*
 * Replays the wider getFilters overload that adds a Boolean flag and a property map to the long,
 * list and criteria, returning the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure611 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure611(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Slot 2 is cast to Boolean rather than unboxed, so a null stays null when passed on; only
    // slot 3 is converted, to a long, and eight slots are read with the join point last.
    Object ret = ApiBaseImpl.getFilters_aroundBody610((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Boolean)state[2], Conversions.longValue(state[3]), (List)state[4], (FilterGetMultiCriteria)
      state[5], 
      (ObjectPropertyMap)state[6], 
      (JoinPoint)state[7]);
    return ret;
  }
}
