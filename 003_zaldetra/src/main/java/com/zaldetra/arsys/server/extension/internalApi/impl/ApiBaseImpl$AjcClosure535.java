/*
 * Holds the receiver, context, list and join point for validateLicenses_aroundBody534 in the
 * AroundClosure state array, so around advice can run that call later through proceed and get back
 * its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure535 extends AroundClosure {

  public ApiBaseImpl$AjcClosure535(Object[] args) {
    super(args);
  }

  /**
   * Ignores its args parameter and reads the array given to the constructor, casting each slot
   * back by position: 0 receiver, 1 context, 2 list, 3 join point.
   */
  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.validateLicenses_aroundBody534((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (List) state[2],
      (JoinPoint) state[3]

      );
  }
}
