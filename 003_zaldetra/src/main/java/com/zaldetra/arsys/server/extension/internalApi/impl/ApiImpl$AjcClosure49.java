package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure for ApiImpl's removeTimedCall. It unboxes the captured int argument and
 * calls the original body through the aroundBody48 entry.
 */
public class ApiImpl$AjcClosure49 extends AroundClosure
{
  public ApiImpl$AjcClosure49(Object[] args) {
    super(args);
  }
  /**
   * This run has no throws clause, so only unchecked exceptions can escape it. It returns null
   * because the body returns nothing to forward.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    ApiImpl.removeTimedCall_aroundBody48((ApiImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    return null;
  }
}
