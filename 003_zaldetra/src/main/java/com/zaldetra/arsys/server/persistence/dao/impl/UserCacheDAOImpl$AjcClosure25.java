/*
 * Inner closure for incrementBadPasswordAttemptInNewTransaction; its body calls
 * incrementBadPasswordAttempt again, and the int it returns is boxed as run's Object result.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserCacheDAOImpl$AjcClosure25 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure25(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The target is args[0].
    return Conversions.intObject(UserCacheDAOImpl.incrementBadPasswordAttemptInNewTransaction_aroundBody24((UserCacheDAOImpl)args[0], (User)state[1], (JoinPoint)state[2]));
  }
}
