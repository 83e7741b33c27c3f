/*
 * Closure for decodeAssignment_aroundBody580 that casts state slots 0 to 3 to receiver, context,
 * String and join point and returns the call's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure581 extends AroundClosure {

  public ApiBaseImpl$AjcClosure581(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.decodeAssignment_aroundBody580((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (JoinPoint) state[3]

      );
  }
}
