/*
 * Lets AspectJ around advice continue into isProcessExist through aroundBody6, taking the facade,
 * context, String and join point from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure7 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    boolean exists = ProcessFacadeImpl.isProcessExist_aroundBody6((ProcessFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    // The primitive boolean is boxed with Conversions.booleanObject because run must return an
    // Object. Otherwise this matches the aroundBody4 path apart from the body called.
    return Conversions.booleanObject(exists);
  }

  public ProcessFacadeImpl$AjcClosure7(Object[] args) {
    super(args);
  }
}
