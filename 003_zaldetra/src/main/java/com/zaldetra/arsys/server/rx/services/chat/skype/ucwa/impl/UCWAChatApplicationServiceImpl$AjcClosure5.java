/*
 * Resumes the publishMessage body numbered 4 for around advice, reading the service instance, chat
 * event request and join point from captured state indexes 0 to 2.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure5
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure5(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Nothing is taken from the array given to run.
    UCWAChatApplicationServiceImpl.publishMessage_aroundBody4((UCWAChatApplicationServiceImpl)state[0], (ChatEventRequest)state[1], (JoinPoint)state[2]);
    return null;
  }
}
