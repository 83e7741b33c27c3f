/*
 * Replays a captured ApiImpl createFields call: run reads the seven-slot state array in order and
 * passes it to ApiImpl.createFields_aroundBody68. The passed allArgs array plays no part.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure69
  extends AroundClosure
{
  public ApiImpl$AjcClosure69(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String formName = (String)closureState[2];
    List fields = (List)closureState[3];
    List fieldMappings = (List)closureState[4];
    // The flags slot is a whole boolean array, so it is cast directly and needs no Conversions
    // unboxing.
    boolean[] flags = (boolean[])closureState[5];
    JoinPoint joinPoint = (JoinPoint)closureState[6];
    // The body already returns an Object, so its result is passed back without conversion.
    return ApiImpl.createFields_aroundBody68(api, context, formName, fields, fieldMappings, flags, joinPoint);
  }
}
