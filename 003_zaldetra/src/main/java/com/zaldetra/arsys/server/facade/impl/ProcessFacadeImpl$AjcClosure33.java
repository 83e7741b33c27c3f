/*
 * Lets AspectJ around advice continue into createProcessInMultipleDbTransaction by calling the
 * static body aroundBody32 with the stored call values.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure33 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade comes from args[0], so the advice's proceed arguments choose the receiver.
    // Context, process and join point still come from the captured state.
    ProcessFacadeImpl.createProcessInMultipleDbTransaction_aroundBody32((ProcessFacadeImpl)args[0], (CallContext)state[1], (com.zaldetra.arsys.domain.process.Process)state[2], (JoinPoint)state[3]);
    // The body returns void, so the advice always gets null back.
    return null;
  }

  public ProcessFacadeImpl$AjcClosure33(Object[] args) {
    super(args);
  }
}
