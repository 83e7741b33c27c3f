/*
 * Wraps one call to ChatServiceImpl.handleEventInTransaction_aroundBody0 as an AspectJ around
 * closure; the constructor's array becomes this.state, and run casts its slots back to their
 * types.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatServiceImpl$AjcClosure1 extends AroundClosure
{
  public ChatServiceImpl$AjcClosure1(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] capturedState = this.state;
    // The target instance is read from run's arguments[0]; context, handler, channel, event and
    // join point come from state slots 1 to 5.
    return ChatServiceImpl.handleEventInTransaction_aroundBody0((ChatServiceImpl)arguments[0], (CallContext)capturedState[1], (ChatEventHandler)capturedState[2], (ChatbotChannelConfiguration)capturedState[3], (ChatEvent)capturedState[4], (JoinPoint)capturedState[5]);
  }
}
