/*
 * Replays a getFilterNames call for around advice from stored state, returning the body's result;
 * the long argument travels boxed in the state array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure605 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure605(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // Conversions.longValue unboxes slot 3 to a long; slot 4 is the property map and slot 5 the
    // join point, so six entries are expected.
    Object ret = ApiBaseImpl.getFilterNames_aroundBody604((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.longValue(state[3]), (ObjectPropertyMap)
      state[4], 
      (JoinPoint)state[5]);
    return ret;
  }
}
