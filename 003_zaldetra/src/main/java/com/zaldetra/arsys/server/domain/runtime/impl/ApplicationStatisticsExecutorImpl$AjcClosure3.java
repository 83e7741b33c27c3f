/*
 * AspectJ around-closure that init passes to ARTransactionalManager.manageTransaction. Running it
 * moves on to initWithTransaction.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.server.domain.scheduler.impl.ApplicationStatisticsSchedulerImpl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationStatisticsExecutorImpl$AjcClosure3 extends AroundClosure {
  public ApplicationStatisticsExecutorImpl$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Takes the target, the scheduler and the join point all from captured state and ignores the
    // run arguments.
    ApplicationStatisticsExecutorImpl.initWithTransaction((ApplicationStatisticsExecutorImpl)state[0], (ApplicationStatisticsSchedulerImpl)state[1], (JoinPoint)state[2]);
    return null;
  }
}
