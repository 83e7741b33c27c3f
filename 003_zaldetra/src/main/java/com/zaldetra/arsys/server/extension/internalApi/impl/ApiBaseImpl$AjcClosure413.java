/*
 * Lets AspectJ around advice run the xmlCreateEntry body, passing the instance, context, three
 * Strings and the join point from state slots 0 to 5, and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure413 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    return ApiBaseImpl.xmlCreateEntry_aroundBody412((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
  }
  
  public ApiBaseImpl$AjcClosure413(Object[] state) {
    super(state);
  }
}
