/*
 * Wraps the void getLocalizedValues_aroundBody566 call, passing receiver, context and three Lists
 * from slots 2 to 4.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure567 extends AroundClosure {

  public ApiBaseImpl$AjcClosure567(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      ApiBaseImpl.getLocalizedValues_aroundBody566((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (List) state[2],
      (List) state[3],
      (List) state[4],
      (JoinPoint) state[5]

      );
      // Returns null since the wrapped method is void. The three lists are passed by reference, so
      // changes made to them stay visible to their owner.
      return null;
  }
}
