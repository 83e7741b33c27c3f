/*
 * Lets AspectJ around advice run the sendEmailMessage body, passing the instance, context,
 * EmailMessage and join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.email.EmailMessage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure439 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.sendEmailMessage_aroundBody438((ApiBaseImpl)state[0], (InternalCallContext)state[1], (EmailMessage)state[2], (JoinPoint)state[3]);
    // The body is void, so run returns null.
    return null;
  }
  
  public ApiBaseImpl$AjcClosure439(Object[] state) {
    super(state);
  }
}
