/*
 * Resumes the setUCWAApplicationInEbo body numbered 28 for around advice, passing the call
 * context, channel configuration, chat application and join point from captured state indexes 1 to
 * 4.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplication;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure29
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure29(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The service instance is taken from index 0 of the run argument array instead of the captured
    // state, so that array must have the instance first or the cast fails.
    UCWAChatApplicationServiceImpl.setUCWAApplicationInEbo_aroundBody28((UCWAChatApplicationServiceImpl)arguments[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (UCWAChatApplication)state[3], (JoinPoint)state[4]);
    return null;
  }
}
