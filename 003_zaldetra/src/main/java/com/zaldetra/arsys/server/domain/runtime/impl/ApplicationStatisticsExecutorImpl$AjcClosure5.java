/*
 * AspectJ around-closure that the Spring transaction aspect runs for execute. Running it calls
 * executeBody inside that advice.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationStatisticsExecutorImpl$AjcClosure5 extends AroundClosure {
  public ApplicationStatisticsExecutorImpl$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target is read from the proceed arguments; the context and app name come from the state
    // captured by executeWithTransaction.
    ApplicationStatisticsExecutorImpl.executeBody((ApplicationStatisticsExecutorImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
