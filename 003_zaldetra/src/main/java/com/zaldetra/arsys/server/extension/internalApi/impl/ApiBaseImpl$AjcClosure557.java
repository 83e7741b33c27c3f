/*
 * Closure for getListViewFieldCandidates_aroundBody556. run casts state slots 0 to 4 to receiver,
 * context, two Strings and join point, then returns the result of the call.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure557 extends AroundClosure {

  public ApiBaseImpl$AjcClosure557(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.getListViewFieldCandidates_aroundBody556((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (String) state[3],
      (JoinPoint) state[4]

      );
  }
}
