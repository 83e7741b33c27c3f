/*
 * Lets AspectJ around advice continue into setProcess through aroundBody48, passing a process and
 * a ProcessSetCriteria, and returning null for the void body.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure49 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Only the facade comes from args[0]. Context, process, criteria and join point come from
    // state slots 1 to 4, so the advice can swap the receiver but not these values.
    ProcessFacadeImpl.setProcess_aroundBody48((ProcessFacadeImpl)args[0], (CallContext)state[1], (com.zaldetra.arsys.domain.process.Process)state[2], (ProcessSetCriteria)state[3], (JoinPoint)state[4]);
    return null;
  }

  public ProcessFacadeImpl$AjcClosure49(Object[] args) {
    super(args);
  }
}
