/*
 * Wraps the void getLocalizedValue_aroundBody568 call, placing a LocalizedRequest, a Value and a
 * Date between the context and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure569 extends AroundClosure {

  public ApiBaseImpl$AjcClosure569(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      ApiBaseImpl.getLocalizedValue_aroundBody568((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (LocalizedRequest) state[2],
      (Value) state[3],
      (Date) state[4],
      (JoinPoint) state[5]

      );
      // Returns null after the call because the wrapped method is void. The Value in slot 3 is
      // handed over as the same object reference.
      return null;
  }
}
