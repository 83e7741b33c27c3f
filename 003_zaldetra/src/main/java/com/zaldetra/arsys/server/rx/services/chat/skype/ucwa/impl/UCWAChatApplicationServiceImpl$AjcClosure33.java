/*
 * Resumes the setUCWAApplicationInEbo body numbered 32 for around advice; its five inputs, from
 * service instance through join point, all come from the array captured when the closure was
 * created.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplication;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure33
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure33(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // A slot of the wrong type makes the cast throw ClassCastException before the body runs; the
    // run argument array is never consulted.
    UCWAChatApplicationServiceImpl.setUCWAApplicationInEbo_aroundBody32((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (ChatbotChannelConfiguration)state[2], (UCWAChatApplication)state[3], (JoinPoint)state[4]);
    return null;
  }
}
