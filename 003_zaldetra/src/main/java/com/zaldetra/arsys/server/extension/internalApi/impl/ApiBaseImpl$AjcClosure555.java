/*
 * Holds only the receiver, context and join point for getListViewFormCandidates_aroundBody554, and
 * run returns that call's result. Slots beyond index 2 are never read.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure555 extends AroundClosure {

  public ApiBaseImpl$AjcClosure555(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.getListViewFormCandidates_aroundBody554((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (JoinPoint) state[2]

      );
  }
}
