/*
 * Lets AspectJ around advice continue into createProcessInMultipleDbTransaction through
 * aroundBody34, taking every argument from the captured state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure35 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is read from state[0] as well, so anything passed to run is ignored. The void
    // body leaves null to return.
    ProcessFacadeImpl.createProcessInMultipleDbTransaction_aroundBody34((ProcessFacadeImpl)state[0], (CallContext)state[1], (com.zaldetra.arsys.domain.process.Process)state[2], (JoinPoint)state[3]);
    return null;
  }

  /**
   * The array given to super becomes the state that run reads. Its slot order must match
   * aroundBody34's parameter order.
   */
  public ProcessFacadeImpl$AjcClosure35(Object[] args) {
    super(args);
  }
}
