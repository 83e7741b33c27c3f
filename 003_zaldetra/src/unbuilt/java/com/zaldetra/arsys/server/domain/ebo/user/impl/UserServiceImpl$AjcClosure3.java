/*
 * An AspectJ around closure that runs UserServiceImpl.init_aroundBody2, taking both target and
 * join point from captured state and ignoring run's arguments.
 */
package com.zaldetra.arsys.server.domain.ebo.user.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserServiceImpl$AjcClosure3 extends AroundClosure {
   public UserServiceImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      UserServiceImpl.init_aroundBody2((UserServiceImpl)closureState[0], (JoinPoint)closureState[1]);
      return null;
   }
}
