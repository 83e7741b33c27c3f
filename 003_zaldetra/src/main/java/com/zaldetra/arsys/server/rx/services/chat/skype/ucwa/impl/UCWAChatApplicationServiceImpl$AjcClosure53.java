/*
 * Holds a deferred call to the add-to-cache body of UCWAChatApplicationServiceImpl so that around
 * advice can proceed with it later. run unpacks the captured state into the target, the
 * application info and the join point, and returns null because that body has no result.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure53 extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure53(final Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(final Object[] args) {
    final Object[] state = this.state;
    UCWAChatApplicationServiceImpl.addToCache_aroundBody52((UCWAChatApplicationServiceImpl)state[0], (UCWAChatApplicationInfo)state[1], (JoinPoint)state[2]);
    return null;
  }
}
