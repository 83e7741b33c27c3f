/*
 * Resumes the publishMessage body numbered 2 for around advice, with the chat event request and
 * join point taken from captured state indexes 1 and 2.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure3
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure3(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The instance comes from index 0 of the array passed to run, not from the captured state.
    UCWAChatApplicationServiceImpl.publishMessage_aroundBody2((UCWAChatApplicationServiceImpl)arguments[0], (ChatEventRequest)state[1], (JoinPoint)state[2]);
    return null;
  }
}
