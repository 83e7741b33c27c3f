/*
 * Resumes the publishMessageToAdmin body numbered 12 for around advice, taking the channel
 * configuration, message type and join point from captured state indexes 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure13
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure13(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The service instance comes from index 0 of the array passed to run, not from the captured
    // state, so the caller must fill that slot.
    UCWAChatApplicationServiceImpl.publishMessageToAdmin_aroundBody12((UCWAChatApplicationServiceImpl)arguments[0], (ChatbotChannelConfiguration)state[1], (ServerGroupMessageType)state[2], (JoinPoint)state[3]);
    return null;
  }
}
