/*
 * Replays a captured ApiImpl getProcessNameByGuid call: run unpacks target, context, GUID and join
 * point from the state array and calls ApiImpl.getProcessNameByGuid_aroundBody76.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure77
  extends AroundClosure
{
  public ApiImpl$AjcClosure77(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String processGuid = (String)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    // The body's result is returned without any conversion.
    return ApiImpl.getProcessNameByGuid_aroundBody76(api, context, processGuid, joinPoint);
  }
}
