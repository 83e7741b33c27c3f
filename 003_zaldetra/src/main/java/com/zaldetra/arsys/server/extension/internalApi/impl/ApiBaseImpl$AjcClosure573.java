/*
 * Same layout as the messages closure but forwards to getApplicationReports_aroundBody572: slot 0
 * receiver, 1 context, 2 String, 3 join point. The call's result is returned.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure573 extends AroundClosure {

  public ApiBaseImpl$AjcClosure573(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.getApplicationReports_aroundBody572((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (JoinPoint) state[3]

      );
  }
}
