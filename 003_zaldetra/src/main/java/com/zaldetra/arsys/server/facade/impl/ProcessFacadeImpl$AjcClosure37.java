/*
 * Lets AspectJ around advice continue into deleteProcess by calling the void body aroundBody36 and
 * returning null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure37 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The receiver is taken from args[0], so proceed arguments decide the facade. The context, the
    // String identifier and the join point stay as captured in state slots 1 to 3.
    ProcessFacadeImpl.deleteProcess_aroundBody36((ProcessFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }

  public ProcessFacadeImpl$AjcClosure37(Object[] args) {
    super(args);
  }
}
