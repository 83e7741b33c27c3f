/*
 * Outer closure handed to ARTransactionalManager for the private deleteUserLicense; running it
 * opens the Spring transaction step with the captured entity.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.server.persistence.UserCacheEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure19 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure19(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    // All three values come from the state array.
    UserCacheDAOImpl.deleteUserLicense_aroundBody18((UserCacheDAOImpl)target, (UserCacheEntity)state[1], (JoinPoint)state[2]);
    return null;
  }
}
