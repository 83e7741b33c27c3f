/*
 * Lets around advice on removeLDAPUserFromInternalCache proceed into the real body, with the
 * target, call context, user and join point all taken from the captured state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure21 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      AccessControlServiceImpl.removeLDAPUserFromInternalCache_aroundBody20((AccessControlServiceImpl)state[0], (CallContext)state[1], (User)state[2], (JoinPoint)state[3]);
      // The body has no result, so run returns null.
      return null;
   }
}
