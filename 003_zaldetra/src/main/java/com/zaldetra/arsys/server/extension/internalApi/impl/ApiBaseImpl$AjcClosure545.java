/*
 * Closure for the List-taking executeProcessForActiveLink_aroundBody544 overload. run reads only
 * the state captured at construction, never its own args.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure545 extends AroundClosure {

  public ApiBaseImpl$AjcClosure545(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 4 is the boxed int. Slot 5 passes the same StringBuilder object through, so any
      // change made to it is seen by whoever holds that builder.
      return
      ApiBaseImpl.executeProcessForActiveLink_aroundBody544((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (List) state[3],
      Conversions.intValue(state[4]),
      (StringBuilder) state[5],
      (JoinPoint) state[6]

      );
  }
}
