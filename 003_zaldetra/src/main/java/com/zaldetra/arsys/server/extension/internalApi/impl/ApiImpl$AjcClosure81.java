/*
 * Replays a captured ApiImpl getFieldIdsByNames call: run reads target, context, form name, the
 * raw field-name list and the join point from the state array and calls
 * ApiImpl.getFieldIdsByNames_aroundBody80.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure81
  extends AroundClosure
{
  public ApiImpl$AjcClosure81(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String formName = (String)closureState[2];
    // The list is cast to raw List, so its element type is not checked here.
    List fieldNames = (List)closureState[3];
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    // The body's result passes through untouched.
    return ApiImpl.getFieldIdsByNames_aroundBody80(api, context, formName, fieldNames, joinPoint);
  }
}
