/*
 * Outer closure passed to ARTransactionalManager for resetBadPasswordAttemptInNewTransaction;
 * running it enters the Spring transaction step with the captured user.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure7 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure7(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    // All values come from the state array.
    UserCacheDAOImpl.resetBadPasswordAttemptInNewTransaction_aroundBody6((UserCacheDAOImpl)target, (User)state[1], (JoinPoint)state[2]);
    return null;
  }
}
