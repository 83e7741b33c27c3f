/*
 * Outer closure given to ARTransactionalManager for updateComputedGroupList; it forwards the
 * captured entry id and group string to the Spring transaction step.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure15 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure15(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object target = state[0];
    UserCacheDAOImpl.updateComputedGroupList_aroundBody14((UserCacheDAOImpl)target, (String)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
