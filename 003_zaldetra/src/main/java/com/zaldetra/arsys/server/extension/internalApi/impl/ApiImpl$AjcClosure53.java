/*
 * Around-advice closure for ApiImpl's createActiveLink. It replays the call with the ActiveLink
 * and two strings captured at interception.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure53 extends AroundClosure
{
  public ApiImpl$AjcClosure53(Object[] args) {
    super(args);
  }
  /**
   * The casts expect ApiImpl, InternalCallContext, ActiveLink, String, String, JoinPoint, in that
   * order. It returns null.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.createActiveLink_aroundBody52((ApiImpl)state[0], (InternalCallContext)state[1], (ActiveLink)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
