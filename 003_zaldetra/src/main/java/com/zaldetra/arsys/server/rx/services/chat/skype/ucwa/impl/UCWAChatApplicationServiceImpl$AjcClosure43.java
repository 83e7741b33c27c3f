/*
 * Resumes the getUCWAApplicationFromEboCache body numbered 42 for around advice and passes its
 * result straight back to the caller.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure43
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure43(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // All four inputs, instance included, come from the captured state, so the array given to run
    // is not read.
    return UCWAChatApplicationServiceImpl.getUCWAApplicationFromEboCache_aroundBody42((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (JoinPoint)state[3]);
  }
}
