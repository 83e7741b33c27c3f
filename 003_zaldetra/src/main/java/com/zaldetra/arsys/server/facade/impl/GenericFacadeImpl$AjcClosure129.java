/*
 * Holds a getApplicationReports call's context and string argument so around-advice can resume it;
 * run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure129
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure129(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade comes from run's args[0], while the context and string come from the state
    // captured at construction.
    return GenericFacadeImpl.getApplicationReports_aroundBody128((GenericFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
