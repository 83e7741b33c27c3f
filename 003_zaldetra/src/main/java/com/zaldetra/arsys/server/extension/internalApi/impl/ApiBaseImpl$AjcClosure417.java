/*
 * Lets AspectJ around advice run the xmlSetEntry body, passing the instance, context, six Strings
 * in slots 2 to 7 and the join point in slot 8, and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure417 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    return ApiBaseImpl.xmlSetEntry_aroundBody416((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
  }
  
  public ApiBaseImpl$AjcClosure417(Object[] state) {
    super(state);
  }
}
