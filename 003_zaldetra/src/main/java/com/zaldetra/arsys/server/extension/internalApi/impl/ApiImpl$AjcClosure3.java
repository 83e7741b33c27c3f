/*
 * Around-advice closure for ApiImpl's importDef. It replays the intercepted call with its list,
 * byte array, int and two strings.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure3 extends AroundClosure
{
  public ApiImpl$AjcClosure3(Object[] args) {
    super(args);
  }
  /**
   * State slot 4 holds the int argument boxed as an object. Conversions.intValue unboxes it before
   * the call, and the method returns null because no result is forwarded.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.importDef_aroundBody2((ApiImpl)state[0], (InternalCallContext)state[1], (List)state[2], (byte[])state[3], Conversions.intValue(state[4]), (String)state[5], (String)state[6], (JoinPoint)state[7]);
    return null;
  }
}
