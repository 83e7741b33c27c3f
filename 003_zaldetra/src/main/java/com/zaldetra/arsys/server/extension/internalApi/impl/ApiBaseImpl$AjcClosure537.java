/*
 * Follows the same pattern for validateLicense_aroundBody536. run ignores its args parameter,
 * casts state slots 0 to 3 to receiver, context, String and join point, and returns the call's
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure537 extends AroundClosure {

  public ApiBaseImpl$AjcClosure537(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.validateLicense_aroundBody536((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (JoinPoint) state[3]

      );
  }
}
