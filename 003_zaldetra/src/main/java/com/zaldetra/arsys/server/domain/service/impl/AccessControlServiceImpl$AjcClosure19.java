/*
 * Lets around advice on removeLDAPUserFromInternalCache proceed into the real body, passing the
 * captured call context and user.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure19 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is the proceed-time args[0]; the context, user and join point come from state
      // slots 1 to 3.
      AccessControlServiceImpl.removeLDAPUserFromInternalCache_aroundBody18((AccessControlServiceImpl)args[0], (CallContext)state[1], (User)state[2], (JoinPoint)state[3]);
      // Null is returned because the body has no result.
      return null;
   }
}
