/*
 * Resumes the publishMessageToAdminInNewTransaction body numbered 16 for around advice, with
 * configuration, message type and join point taken from captured state indexes 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure17
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure17(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The target instance is read from the run argument array at index 0 rather than from the
    // captured state, so that array must hold the service first.
    UCWAChatApplicationServiceImpl.publishMessageToAdminInNewTransaction_aroundBody16((UCWAChatApplicationServiceImpl)arguments[0], (ChatbotChannelConfiguration)state[1], (ServerGroupMessageType)state[2], (JoinPoint)state[3]);
    return null;
  }
}
