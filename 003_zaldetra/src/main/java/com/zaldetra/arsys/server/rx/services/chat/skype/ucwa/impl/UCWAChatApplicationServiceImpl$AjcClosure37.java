/*
 * Resumes the setManagingServerForUCWAApplicationInEbo body numbered 36 for around advice, taking
 * the instance and all three parameters from the state array captured at construction.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure37
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure37(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The run argument array plays no part here; only the captured state feeds the call.
    UCWAChatApplicationServiceImpl.setManagingServerForUCWAApplicationInEbo_aroundBody36((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (JoinPoint)state[3]);
    return null;
  }
}
