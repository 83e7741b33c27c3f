/*
 * Carries the service and join point captured in init; init passes it to
 * ARTransactionalManager.manageTransaction, and its run wraps init's body in Spring's transaction
 * advice.
 */
package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RLSAutoDiscoveryServiceImpl$AjcClosure3
  extends AroundClosure
{
  public RLSAutoDiscoveryServiceImpl$AjcClosure3(Object[] closureState)
  {
    super(closureState);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = super.state;
    // Both objects come from the stored state, the run arguments are ignored, and null is
    // returned.
    RLSAutoDiscoveryServiceImpl.init_aroundBody2((RLSAutoDiscoveryServiceImpl)closureState[0], (JoinPoint)closureState[1]);
    return null;
  }
}
