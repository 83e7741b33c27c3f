/*
 * Holds a deferred call to another handleChatEvent body of UCWAChatApplicationServiceImpl for
 * around advice.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.server.rx.services.skype.UCWAChatEventRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure9 extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure9(final Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(final Object[] args) {
    final Object[] state = this.state;
    // Unlike the closure that reads the target from args, all three values here come from captured
    // state, so the instance fixed when the closure was built is the one used.
    UCWAChatApplicationServiceImpl.handleChatEvent_aroundBody8((UCWAChatApplicationServiceImpl)state[0], (UCWAChatEventRequest)state[1], (JoinPoint)state[2]);
    return null;
  }
}
