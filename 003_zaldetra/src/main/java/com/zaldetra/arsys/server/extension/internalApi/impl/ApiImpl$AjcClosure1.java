/*
 * Around-advice closure for ApiImpl's destroy call. Its run() takes the ApiImpl target and the
 * JoinPoint from the captured state and invokes the original body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure1 extends AroundClosure
{
  public ApiImpl$AjcClosure1(Object[] args) {
    super(args);
  }
  public Object run(Object[] args) {
    Object[] state = this.state;
    ApiImpl.destroy_aroundBody0((ApiImpl)state[0], (JoinPoint)state[1]);
    return null;
  }
}
