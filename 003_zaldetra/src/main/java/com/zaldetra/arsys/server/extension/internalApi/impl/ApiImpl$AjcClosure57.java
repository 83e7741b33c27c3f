/*
 * Around-advice closure for ApiImpl's createContainer. It replays the call with the Container, a
 * boolean flag and two strings.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure57 extends AroundClosure
{
  public ApiImpl$AjcClosure57(Object[] args) {
    super(args);
  }
  /**
   * State slot 3 holds the boolean boxed, and Conversions.booleanValue unboxes it before the call.
   * The state order is target, context, container, flag, String, String, JoinPoint.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.createContainer_aroundBody56((ApiImpl)state[0], (InternalCallContext)state[1], (Container)state[2], Conversions.booleanValue(state[3]), (String)state[4], (String)state[5], (JoinPoint)state[6]);
    return null;
  }
}
