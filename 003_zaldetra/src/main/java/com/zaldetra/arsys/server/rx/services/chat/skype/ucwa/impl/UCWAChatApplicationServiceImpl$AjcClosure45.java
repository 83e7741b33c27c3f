/*
 * Resumes the getUCWAApplicationFromEboCache body numbered 44 for around advice, returning its
 * result as is, with every input drawn from the state array captured at construction.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure45
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure45(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The cast of state slot 0 to the service type fails if that slot holds anything else.
    return UCWAChatApplicationServiceImpl.getUCWAApplicationFromEboCache_aroundBody44((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (JoinPoint)state[3]);
  }
}
