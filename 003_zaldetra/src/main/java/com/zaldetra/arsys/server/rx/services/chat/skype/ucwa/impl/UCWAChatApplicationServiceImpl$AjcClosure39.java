/*
 * Resumes the setManagingServerForUCWAApplicationInEbo body numbered 38 for around advice, reading
 * the service instance, call context, channel configuration and join point from captured state
 * indexes 0 to 3.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure39
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure39(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Because nothing is read from the run argument array, each call repeats the same captured
    // inputs.
    UCWAChatApplicationServiceImpl.setManagingServerForUCWAApplicationInEbo_aroundBody38((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (JoinPoint)state[3]);
    return null;
  }
}
