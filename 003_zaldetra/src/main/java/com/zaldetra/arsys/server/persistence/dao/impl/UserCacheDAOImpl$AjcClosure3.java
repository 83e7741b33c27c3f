/*
 * Outer closure handed to ARTransactionalManager for resetBadPasswordAttempt; running it passes
 * the captured user to the Spring transaction step.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure3 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure3(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    // The target comes from state[0].
    UserCacheDAOImpl.resetBadPasswordAttempt_aroundBody2((UserCacheDAOImpl)target, (User)state[1], (JoinPoint)state[2]);
    return null;
  }
}
