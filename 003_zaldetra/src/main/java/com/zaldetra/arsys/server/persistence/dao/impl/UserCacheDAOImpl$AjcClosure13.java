/*
 * Inner around closure that runs updateComputedGroupList's body once the Spring transaction aspect
 * proceeds.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCacheDAOImpl$AjcClosure13 extends AroundClosure {
  public UserCacheDAOImpl$AjcClosure13(Object[] acvs) {
    super(acvs);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // State holds the target, the entry id, the group string and the join point; the target used
    // here is args[0].
    UserCacheDAOImpl.updateComputedGroupList_aroundBody12((UserCacheDAOImpl)args[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
