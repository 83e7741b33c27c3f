/*
 * Resumes the publishMessageToAdminInNewTransaction body numbered 18 for around advice, reading
 * the instance and every parameter from the state array captured when the closure was built.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure19
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure19(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Because index 0 of the captured state gives the instance, the array passed to run has no
    // effect on this call.
    UCWAChatApplicationServiceImpl.publishMessageToAdminInNewTransaction_aroundBody18((UCWAChatApplicationServiceImpl)state[0], (ChatbotChannelConfiguration)state[1], (ServerGroupMessageType)state[2], (JoinPoint)state[3]);
    return null;
  }
}
