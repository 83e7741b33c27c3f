/*
 * Holds a deferred call to a handleChatEvent body of UCWAChatApplicationServiceImpl for around
 * advice, passing the chat event request and join point.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.server.rx.services.skype.UCWAChatEventRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure7 extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure7(final Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(final Object[] args) {
    final Object[] state = this.state;
    // The service instance comes from the run arguments, not from captured state, so advice that
    // proceeds with another target redirects the call. The request and join point still come from
    // state slots 1 and 2.
    UCWAChatApplicationServiceImpl.handleChatEvent_aroundBody6((UCWAChatApplicationServiceImpl)args[0], (UCWAChatEventRequest)state[1], (JoinPoint)state[2]);
    return null;
  }
}
