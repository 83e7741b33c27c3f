/*
 * Lets AspectJ around advice continue into getProcessesByLocators through aroundBody76, taking all
 * six values from state and returning the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure77 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    return ProcessFacadeImpl.getProcessesByLocators_aroundBody76((ProcessFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (ProcessGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }

  /**
   * Slots in the array handed to super run from the facade to the JoinPoint in slot 5. A wrong
   * type in any slot fails the casts inside run.
   */
  public ProcessFacadeImpl$AjcClosure77(Object[] args) {
    super(args);
  }
}
