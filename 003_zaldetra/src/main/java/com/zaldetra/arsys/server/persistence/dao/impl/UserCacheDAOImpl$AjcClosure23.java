/*
 * Outer closure given to ARTransactionalManager for incrementBadPasswordAttempt; it boxes the new
 * attempt count so the manager can return it as an Object.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserCacheDAOImpl$AjcClosure23 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure23(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    return Conversions.intObject(UserCacheDAOImpl.incrementBadPasswordAttempt_aroundBody22((UserCacheDAOImpl)target, (User)state[1], (JoinPoint)state[2]));
  }
}
