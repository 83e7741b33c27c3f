/*
 * Holds a deferred call to the remove-from-cache body of UCWAChatApplicationServiceImpl for around
 * advice. run reads the target, the key string and the join point from the captured state and
 * returns null.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure57 extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure57(final Object[] state) {
    super(state);
  }
  
  @Override
  public Object run(final Object[] args) {
    final Object[] state = this.state;
    UCWAChatApplicationServiceImpl.removeFromCache_aroundBody56((UCWAChatApplicationServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
