/*
 * Wraps one call to ChatServiceImpl.handleEventInTransaction_aroundBody4 as an AspectJ around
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

public class ChatServiceImpl$AjcClosure5 extends AroundClosure
{
  public ChatServiceImpl$AjcClosure5(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] capturedState = this.state;
    // Target, context, handler, channel, event and join point all come from state slots 0 to 5,
    // and the body's result is returned unchanged.
    return ChatServiceImpl.handleEventInTransaction_aroundBody4((ChatServiceImpl)capturedState[0], (CallContext)capturedState[1], (ChatEventHandler)capturedState[2], (ChatbotChannelConfiguration)capturedState[3], (ChatEvent)capturedState[4], (JoinPoint)capturedState[5]);
  }
}
