/*
 * Rebuilds a captured ApiImpl getAttachment call from six state slots and invokes
 * ApiImpl.getAttachment_aroundBody78. The int field id travels boxed and is unboxed before the
 * call.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure79
  extends AroundClosure
{
  public ApiImpl$AjcClosure79(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String formName = (String)closureState[2];
    String entryId = (String)closureState[3];
    // Conversions.intValue turns the boxed slot 4 back into the primitive the body expects.
    int fieldId = Conversions.intValue(closureState[4]);
    JoinPoint joinPoint = (JoinPoint)closureState[5];
    // The attachment result is already an Object and is returned as is.
    return ApiImpl.getAttachment_aroundBody78(api, context, formName, entryId, fieldId, joinPoint);
  }
}
