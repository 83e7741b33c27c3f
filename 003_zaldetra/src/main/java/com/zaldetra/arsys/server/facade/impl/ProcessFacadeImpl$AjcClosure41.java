/*
 * Lets AspectJ around advice continue into deleteProcess through aroundBody40, returning null
 * because the body is void.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure41 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade, context, String identifier and join point all come from the captured state, in
    // that slot order. The args parameter is not consulted.
    ProcessFacadeImpl.deleteProcess_aroundBody40((ProcessFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }

  public ProcessFacadeImpl$AjcClosure41(Object[] args) {
    super(args);
  }
}
