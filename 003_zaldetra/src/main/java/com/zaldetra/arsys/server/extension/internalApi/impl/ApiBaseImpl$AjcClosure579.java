/*
 * Counterpart of the decode closure that forwards a Qualification from slot 2 to
 * encodeQualification_aroundBody578, along with receiver, context and join point. It returns the
 * call's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure579 extends AroundClosure {

  public ApiBaseImpl$AjcClosure579(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.encodeQualification_aroundBody578((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (Qualification) state[2],
      (JoinPoint) state[3]

      );
  }
}
