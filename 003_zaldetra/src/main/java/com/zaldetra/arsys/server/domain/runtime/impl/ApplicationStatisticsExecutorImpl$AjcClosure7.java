/*
 * AspectJ around-closure that executeEntryApiTransaction hands to manageEntryApiTransaction.
 * Running it moves on to executeWithTransaction.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationStatisticsExecutorImpl$AjcClosure7 extends AroundClosure {
  public ApplicationStatisticsExecutorImpl$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Takes the target, context, app name and join point from captured state and ignores the run
    // arguments.
    ApplicationStatisticsExecutorImpl.executeWithTransaction((ApplicationStatisticsExecutorImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
