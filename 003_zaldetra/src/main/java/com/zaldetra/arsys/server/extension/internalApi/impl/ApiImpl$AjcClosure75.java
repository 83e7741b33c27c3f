/*
 * Resolves a process name to its GUID through a captured ApiImpl call. run takes the four state
 * slots and forwards them to ApiImpl.getProcessGuidByName_aroundBody74.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure75
  extends AroundClosure
{
  public ApiImpl$AjcClosure75(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String processName = (String)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    // The result is already an object and is returned unchanged.
    return ApiImpl.getProcessGuidByName_aroundBody74(api, context, processName, joinPoint);
  }
}
