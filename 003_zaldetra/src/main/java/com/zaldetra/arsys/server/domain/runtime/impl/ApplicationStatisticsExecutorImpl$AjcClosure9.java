/*
 * AspectJ around-closure that execute hands to ARTransactionalManager.manageTransaction; it is the
 * outermost of the three execute wrappers.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationStatisticsExecutorImpl$AjcClosure9 extends AroundClosure {
  public ApplicationStatisticsExecutorImpl$AjcClosure9(Object[] args) {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // All four values come from captured state, so the run arguments are ignored.
    ApplicationStatisticsExecutorImpl.executeEntryApiTransaction((ApplicationStatisticsExecutorImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
