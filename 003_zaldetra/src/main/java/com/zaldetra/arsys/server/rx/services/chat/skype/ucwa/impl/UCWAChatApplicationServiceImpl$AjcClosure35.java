/*
 * Resumes the setManagingServerForUCWAApplicationInEbo body numbered 34 for around advice, with
 * call context, channel configuration and join point taken from captured state indexes 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure35
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure35(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The service instance is read from index 0 of the array handed to run rather than from the
    // captured state.
    UCWAChatApplicationServiceImpl.setManagingServerForUCWAApplicationInEbo_aroundBody34((UCWAChatApplicationServiceImpl)arguments[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (JoinPoint)state[3]);
    return null;
  }
}
