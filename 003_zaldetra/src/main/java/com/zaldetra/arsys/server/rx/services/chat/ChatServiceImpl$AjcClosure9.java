/*
 * Wraps one call to ChatServiceImpl.attemptPushFileToChatClient_aroundBody8 as an AspectJ around
 * closure; the constructor's array becomes this.state and holds call context, chat context, five
 * strings, a list, another string and the join point.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatServiceImpl$AjcClosure9 extends AroundClosure
{
  public ChatServiceImpl$AjcClosure9(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] capturedState = this.state;
    // The target instance is read from run's arguments[0]; the other ten values come from state
    // slots 1 to 10.
    ChatServiceImpl.attemptPushFileToChatClient_aroundBody8((ChatServiceImpl)arguments[0], (CallContext)capturedState[1], (ChatContext)capturedState[2], (String)capturedState[3], (String)capturedState[4], (String)capturedState[5], (String)capturedState[6], (String)capturedState[7], (List)capturedState[8], (String)capturedState[9], (JoinPoint)capturedState[10]);
    // The body's result is not used, so run returns null.
    return null;
  }
}
