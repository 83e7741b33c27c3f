/*
 * Resumes a getAllFilterNames call for around advice, with state laid out as target, context,
 * string, boxed long, property map and join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure617 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure617(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Conversions.longValue unboxes slot 3 before the call; the body's result goes back to the
    // advice unchanged.
    Object ret = ApiBaseImpl.getAllFilterNames_aroundBody616((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.longValue(state[3]), (ObjectPropertyMap)
      state[4], 
      (JoinPoint)state[5]);
    return ret;
  }
}
