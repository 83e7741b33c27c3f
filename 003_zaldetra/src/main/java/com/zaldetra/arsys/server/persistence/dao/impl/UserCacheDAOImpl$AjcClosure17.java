/*
 * Inner around closure that performs deleteUserLicense's merge once the Spring transaction aspect
 * proceeds, using the entity captured in its state array.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.server.persistence.UserCacheEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure17 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure17(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // args[0] supplies the target instance.
    UserCacheDAOImpl.deleteUserLicense_aroundBody16((UserCacheDAOImpl)args[0], (UserCacheEntity)state[1], (JoinPoint)state[2]);
    return null;
  }
}
