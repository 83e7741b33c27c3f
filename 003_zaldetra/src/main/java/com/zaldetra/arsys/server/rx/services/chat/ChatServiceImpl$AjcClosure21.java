/*
 * Wraps one call to ChatServiceImpl.createOrUpdateUserPreferredLocale_aroundBody20 as an AspectJ
 * around closure whose state holds the target, call context, two strings and the join point.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChatServiceImpl$AjcClosure21 extends AroundClosure
{
  public ChatServiceImpl$AjcClosure21(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] capturedState = this.state;
    // The body's boolean is boxed by Conversions.booleanObject because run must return an Object.
    return Conversions.booleanObject(ChatServiceImpl.createOrUpdateUserPreferredLocale_aroundBody20((ChatServiceImpl)capturedState[0], (CallContext)capturedState[1], (String)capturedState[2], (String)capturedState[3], (JoinPoint)capturedState[4]));
  }
}
