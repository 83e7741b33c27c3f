/*
 * Holds a getApplicationReports call's facade, context and string argument so around-advice can
 * resume it; run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure131
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure131(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // All four values, facade included, come from the captured state; run's args parameter is not
    // read.
    return GenericFacadeImpl.getApplicationReports_aroundBody130((GenericFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
