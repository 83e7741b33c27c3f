/*
 * Lets around advice resume the handleChatEvent body by replaying the captured state array:
 * service instance at index 0, event request at index 1, join point at index 2; the run argument
 * array is not read.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.server.rx.services.skype.UCWAChatEventRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure11
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure11(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Each cast throws ClassCastException if the captured slot holds another type.
    UCWAChatApplicationServiceImpl.handleChatEvent_aroundBody10((UCWAChatApplicationServiceImpl)state[0], (UCWAChatEventRequest)state[1], (JoinPoint)state[2]);
    return null;
  }
}
