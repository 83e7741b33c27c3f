/*
 * Replays a captured ApiImpl getFieldNamesByIds call: run unpacks five state slots in fixed order
 * and calls ApiImpl.getFieldNamesByIds_aroundBody82.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure83
  extends AroundClosure
{
  public ApiImpl$AjcClosure83(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String formName = (String)closureState[2];
    // Raw List cast only; element types are not checked at this point.
    List fieldIds = (List)closureState[3];
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    // The result is returned without boxing or conversion.
    return ApiImpl.getFieldNamesByIds_aroundBody82(api, context, formName, fieldIds, joinPoint);
  }
}
