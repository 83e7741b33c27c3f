/*
 * Resumes the removeUCWAApplicationFromEbo body numbered 50 for around advice, with the service
 * instance, call context, channel configuration and join point all read from captured state
 * indexes 0 to 3.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure51
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure51(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Any slot holding the wrong type makes its cast throw ClassCastException before the body
    // starts.
    UCWAChatApplicationServiceImpl.removeUCWAApplicationFromEbo_aroundBody50((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (JoinPoint)state[3]);
    return null;
  }
}
