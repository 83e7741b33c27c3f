/*
 * Lets AspectJ around advice continue into setProcess through aroundBody54, reading every argument
 * from state and returning null because the body is void.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure55 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slot 4 holds the JoinPoint, so the array must carry five entries. Fewer entries would throw
    // ArrayIndexOutOfBoundsException before the body runs.
    ProcessFacadeImpl.setProcess_aroundBody54((ProcessFacadeImpl)state[0], (CallContext)state[1], (com.zaldetra.arsys.domain.process.Process)state[2], (ProcessSetCriteria)state[3], (JoinPoint)state[4]);
    return null;
  }

  public ProcessFacadeImpl$AjcClosure55(Object[] args) {
    super(args);
  }
}
