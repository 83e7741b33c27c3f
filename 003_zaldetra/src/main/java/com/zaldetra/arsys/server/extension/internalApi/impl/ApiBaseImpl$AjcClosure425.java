/*
 * Lets AspectJ around advice run the xmlDeleteEntryNoAuth body, passing the instance, context,
 * five Strings in slots 2 to 6 and the join point in slot 7; because the body is void, run returns
 * null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure425 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.xmlDeleteEntryNoAuth_aroundBody424((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
    return null;
  }
  
  public ApiBaseImpl$AjcClosure425(Object[] state) {
    super(state);
  }
}
