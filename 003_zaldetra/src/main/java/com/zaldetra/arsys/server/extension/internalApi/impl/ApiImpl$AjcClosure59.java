/*
 * Around-advice closure for ApiImpl's createEscalation. It invokes the original body with the
 * Escalation and two strings captured when the call was intercepted.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure59 extends AroundClosure
{
  public ApiImpl$AjcClosure59(Object[] args) {
    super(args);
  }
  /**
   * The casts depend on state holding ApiImpl, InternalCallContext, Escalation, String, String,
   * JoinPoint. It returns null.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.createEscalation_aroundBody58((ApiImpl)state[0], (InternalCallContext)state[1], (Escalation)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
