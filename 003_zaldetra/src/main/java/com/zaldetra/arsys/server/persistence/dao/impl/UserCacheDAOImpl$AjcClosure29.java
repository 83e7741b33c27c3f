/*
 * Inner around closure that runs invalidateAccount's body once the Spring transaction aspect
 * proceeds.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure29 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure29(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The target is args[0]; the user and the join point come from state.
    UserCacheDAOImpl.invalidateAccount_aroundBody28((UserCacheDAOImpl)args[0], (User)state[1], (JoinPoint)state[2]);
    return null;
  }
}
