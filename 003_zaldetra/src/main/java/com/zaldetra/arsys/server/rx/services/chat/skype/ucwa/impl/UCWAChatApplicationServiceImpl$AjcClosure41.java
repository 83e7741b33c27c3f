/*
 * Resumes the getUCWAApplicationFromEboCache body numbered 40 for around advice and returns
 * whatever object that body returns, unchanged.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure41
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure41(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The instance is taken from index 0 of the run argument array; call context, channel
    // configuration and join point come from captured state indexes 1 to 3.
    return UCWAChatApplicationServiceImpl.getUCWAApplicationFromEboCache_aroundBody40((UCWAChatApplicationServiceImpl)arguments[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (JoinPoint)state[3]);
  }
}
