/*
 * An AspectJ around closure that runs UserServiceImpl.init_aroundBody0 with the target taken from
 * run's arguments and the join point from captured state.
 */
package com.zaldetra.arsys.server.domain.ebo.user.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserServiceImpl$AjcClosure1 extends AroundClosure {
   public UserServiceImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      UserServiceImpl.init_aroundBody0((UserServiceImpl)args[0], (JoinPoint)closureState[1]);
      return null;
   }
}
