/*
 * Resumes the publishMessageToAdmin body numbered 14 for around advice, taking every value from
 * the array captured at construction.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure15
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure15(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Index 0 of the captured state supplies the service instance, so the array handed to run is
    // never read here.
    UCWAChatApplicationServiceImpl.publishMessageToAdmin_aroundBody14((UCWAChatApplicationServiceImpl)state[0], (ChatbotChannelConfiguration)state[1], (ServerGroupMessageType)state[2], (JoinPoint)state[3]);
    return null;
  }
}
