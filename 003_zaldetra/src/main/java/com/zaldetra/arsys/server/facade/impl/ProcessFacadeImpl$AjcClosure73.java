/*
 * Lets AspectJ around advice continue into getProcessesByLocators through aroundBody72, passing a
 * context, a long, a List and a ProcessGetMultiCriteria, and returning the result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure73 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is taken from args[0], so the advice may redirect the call to another instance.
    // Conversions.longValue unboxes state[2], and the List in state[3] is passed without an
    // element type.
    return ProcessFacadeImpl.getProcessesByLocators_aroundBody72((ProcessFacadeImpl)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (ProcessGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }

  public ProcessFacadeImpl$AjcClosure73(Object[] args) {
    super(args);
  }
}
