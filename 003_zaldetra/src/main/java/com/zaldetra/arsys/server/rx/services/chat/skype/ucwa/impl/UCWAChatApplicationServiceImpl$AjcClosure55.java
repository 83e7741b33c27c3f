/*
 * Holds a deferred call to the get-from-cache body of UCWAChatApplicationServiceImpl for around
 * advice. run reads the target, the lookup key string and the join point from the captured state
 * and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure55 extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure55(final Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(final Object[] args) {
    final Object[] state = this.state;
    return UCWAChatApplicationServiceImpl.getFromCache_aroundBody54((UCWAChatApplicationServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
  }
}
