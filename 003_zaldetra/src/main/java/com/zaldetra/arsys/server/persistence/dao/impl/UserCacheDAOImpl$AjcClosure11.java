/*
 * Outer around closure handed to ARTransactionalManager for updatePasswordForInternalUse; running
 * it enters the Spring transaction step with the captured user.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure11 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure11(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    // Target, user and join point all come from the state array.
    UserCacheDAOImpl.updatePasswordForInternalUse_aroundBody10((UserCacheDAOImpl)target, (User)state[1], (JoinPoint)state[2]);
    return null;
  }
}
