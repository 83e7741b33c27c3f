/*
 * Lets AspectJ around advice run the xmlGetEntry body, passing the instance, context, four Strings
 * in slots 2 to 5 and the join point in slot 6, and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure421 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    return ApiBaseImpl.xmlGetEntry_aroundBody420((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
  }
  
  public ApiBaseImpl$AjcClosure421(Object[] state) {
    super(state);
  }
}
