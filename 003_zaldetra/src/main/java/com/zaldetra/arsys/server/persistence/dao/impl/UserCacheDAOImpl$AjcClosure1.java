/*
 * AspectJ around closure run by the Spring transaction aspect; it executes
 * resetBadPasswordAttempt's body with the user and join point held in its state array.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure1 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure1(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The target is args[0], passed back when the aspect proceeds, not state[0].
    UserCacheDAOImpl.resetBadPasswordAttempt_aroundBody0((UserCacheDAOImpl)args[0], (User)state[1], (JoinPoint)state[2]);
    return null;
  }
}
