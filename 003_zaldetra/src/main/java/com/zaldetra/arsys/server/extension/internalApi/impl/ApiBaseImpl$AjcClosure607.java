/*
 * Resumes a getFilterLocators call for around advice, with the same state layout as the filter
 * name lookup: target, context, string, boxed long, property map, join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure607 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure607(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // The long in slot 3 is unboxed with Conversions.longValue before the call, and the body's
    // result is returned unchanged.
    Object ret = ApiBaseImpl.getFilterLocators_aroundBody606((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.longValue(state[3]), (ObjectPropertyMap)
      state[4], 
      (JoinPoint)state[5]);
    return ret;
  }
}
