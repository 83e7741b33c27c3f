/*
 * Resumes the setUCWAApplicationInEbo body numbered 30 for around advice, reading the instance,
 * call context, channel configuration, chat application and join point from captured state indexes
 * 0 to 4.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplication;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure31
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure31(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Since every value comes from the captured state, the array passed to run is ignored and the
    // call repeats the arguments fixed at construction.
    UCWAChatApplicationServiceImpl.setUCWAApplicationInEbo_aroundBody30((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (UCWAChatApplication)state[3], (JoinPoint)state[4]);
    return null;
  }
}
