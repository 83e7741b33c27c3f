/*
 * Lets around advice resume the init body by replaying the array captured at construction, with
 * the service instance at index 0 and the join point at index 1.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure1
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure1(Object[] arguments)
  {
    // The superclass keeps this array as the state field that run reads later.
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    UCWAChatApplicationServiceImpl.init_aroundBody0((UCWAChatApplicationServiceImpl)state[0], (JoinPoint)state[1]);
    return null;
  }
}
