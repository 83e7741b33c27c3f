/*
 * Holds a getApplicationReports call's facade, context and string argument so around-advice can
 * resume it; run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure135
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure135(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Every argument comes from the captured state, so the target is fixed when the closure is
    // built.
    return GenericFacadeImpl.getApplicationReports_aroundBody134((GenericFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
