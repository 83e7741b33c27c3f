/*
 * Closure for getListApplicationState_aroundBody562, which takes only receiver and context. The
 * join point sits in slot 2, and run returns the call's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure563 extends AroundClosure {

  public ApiBaseImpl$AjcClosure563(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.getListApplicationState_aroundBody562((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (JoinPoint) state[2]

      );
  }
}
