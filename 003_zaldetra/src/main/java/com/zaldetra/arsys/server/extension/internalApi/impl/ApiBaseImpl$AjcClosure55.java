/*
 * Wraps the void deleteForm_aroundBody54 call. The constructor stores receiver, context, a String,
 * DeleteOptions, two further Strings and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure55 extends AroundClosure {

  public ApiBaseImpl$AjcClosure55(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      ApiBaseImpl.deleteForm_aroundBody54((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (DeleteOptions) state[3],
      (String) state[4],
      (String) state[5],
      (JoinPoint) state[6]

      );
      // The wrapped method returns nothing, yet run must return Object, so it yields null after
      // the call.
      return null;
  }
}
