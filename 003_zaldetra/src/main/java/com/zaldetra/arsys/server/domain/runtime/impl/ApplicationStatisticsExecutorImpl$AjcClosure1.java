/*
 * AspectJ around-closure that the Spring transaction aspect runs when it proceeds from the advice
 * set up by initWithTransaction. Running it executes the init body.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.server.domain.scheduler.impl.ApplicationStatisticsSchedulerImpl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationStatisticsExecutorImpl$AjcClosure1 extends AroundClosure {
  public ApplicationStatisticsExecutorImpl$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target comes from the proceed arguments, while the scheduler and join point come from
    // the state captured by initWithTransaction.
    ApplicationStatisticsExecutorImpl.initBody((ApplicationStatisticsExecutorImpl)args[0], (ApplicationStatisticsSchedulerImpl)state[1], (JoinPoint)state[2]);
    return null;
  }
}
