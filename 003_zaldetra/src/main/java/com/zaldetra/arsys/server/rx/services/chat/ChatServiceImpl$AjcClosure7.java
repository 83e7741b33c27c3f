/*
 * Wraps one call to ChatServiceImpl.updateChatDefinitionInTransaction_aroundBody6 as an AspectJ
 * around closure whose state holds the target, call context, chat definition and join point.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatServiceImpl$AjcClosure7 extends AroundClosure
{
  public ChatServiceImpl$AjcClosure7(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] capturedState = this.state;
    ChatServiceImpl.updateChatDefinitionInTransaction_aroundBody6((ChatServiceImpl)capturedState[0], (CallContext)capturedState[1], (ChatDefinition)capturedState[2], (JoinPoint)capturedState[3]);
    // The body's result is not used, so run returns null.
    return null;
  }
}
