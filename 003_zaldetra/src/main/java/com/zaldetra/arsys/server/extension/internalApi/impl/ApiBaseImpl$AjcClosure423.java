/*
 * Lets AspectJ around advice run the xmlDeleteEntry body, passing the instance, context, five
 * Strings in slots 2 to 6 and the join point in slot 7; because the body is void, run returns
 * null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure423 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.xmlDeleteEntry_aroundBody422((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
    return null;
  }
  
  public ApiBaseImpl$AjcClosure423(Object[] state) {
    super(state);
  }
}
