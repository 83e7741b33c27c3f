/*
 * Captures the arguments of an intercepted call so that around advice can proceed into
 * setActiveLink_aroundBody2.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure3 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure3(Object[] args)
  {
    // The seven arguments are kept as the closure's state, in the exact order the casts in run
    // expect.
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApiBaseImpl.setActiveLink_aroundBody2((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ActiveLink)state[2], (ActiveLinkSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    // The body returns nothing, but run must return an Object, so it returns null.
    return null;
  }
}
