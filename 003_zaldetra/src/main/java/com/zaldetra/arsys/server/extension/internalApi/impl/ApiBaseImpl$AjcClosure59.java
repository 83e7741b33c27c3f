/*
 * Replays a getVuiIds call for around advice, unpacking target, context, a string and one boxed
 * int from the stored state and returning the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure59 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure59(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    Object ret = ApiBaseImpl.getVuiIds_aroundBody58((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
    return ret;
  }
}
