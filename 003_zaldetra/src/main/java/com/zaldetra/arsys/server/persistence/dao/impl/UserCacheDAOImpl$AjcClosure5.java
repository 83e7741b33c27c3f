/*
 * Inner closure for resetBadPasswordAttemptInNewTransaction; once the Spring transaction aspect
 * proceeds, its body simply calls resetBadPasswordAttempt.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure5 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure5(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // args[0] supplies the target.
    UserCacheDAOImpl.resetBadPasswordAttemptInNewTransaction_aroundBody4((UserCacheDAOImpl)args[0], (User)state[1], (JoinPoint)state[2]);
    return null;
  }
}
