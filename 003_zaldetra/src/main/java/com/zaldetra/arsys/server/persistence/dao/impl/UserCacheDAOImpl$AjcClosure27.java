/*
 * Outer closure for incrementBadPasswordAttemptInNewTransaction, passed to ARTransactionalManager;
 * the public method unboxes the count this closure returns.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserCacheDAOImpl$AjcClosure27 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure27(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    // The target comes from state[0].
    return Conversions.intObject(UserCacheDAOImpl.incrementBadPasswordAttemptInNewTransaction_aroundBody26((UserCacheDAOImpl)target, (User)state[1], (JoinPoint)state[2]));
  }
}
