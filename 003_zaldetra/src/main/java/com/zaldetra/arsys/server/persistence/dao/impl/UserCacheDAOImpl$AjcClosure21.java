/*
 * Inner around closure for incrementBadPasswordAttempt; it runs the counting body and boxes the
 * int result, because run must return an Object.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserCacheDAOImpl$AjcClosure21 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure21(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The target is args[0].
    return Conversions.intObject(UserCacheDAOImpl.incrementBadPasswordAttempt_aroundBody20((UserCacheDAOImpl)args[0], (User)state[1], (JoinPoint)state[2]));
  }
}
