/*
 * Outer closure given to ARTransactionalManager for invalidateAccount; it forwards the captured
 * user and join point into the Spring transaction step.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure31 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure31(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    UserCacheDAOImpl.invalidateAccount_aroundBody30((UserCacheDAOImpl)target, (User)state[1], (JoinPoint)state[2]);
    return null;
  }
}
