/*
 * Around-advice closure for ApiImpl's checkStringForKeyword. It calls the original body with the
 * captured string and Value and hands back whatever that body returns.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure43 extends AroundClosure
{
  public ApiImpl$AjcClosure43(Object[] args) {
    super(args);
  }
  /**
   * The casts expect state in the order ApiImpl, InternalCallContext, String, Value, JoinPoint.
   * Any other layout throws ClassCastException.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.checkStringForKeyword_aroundBody42((ApiImpl)state[0], (InternalCallContext)state[1], (String)state[2], (Value)state[3], (JoinPoint)state[4]);
  }
}
