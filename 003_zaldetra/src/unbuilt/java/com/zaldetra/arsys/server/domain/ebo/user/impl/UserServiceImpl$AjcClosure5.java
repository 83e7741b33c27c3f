/*
 * An AspectJ around closure for addToUserCacheTableInNewTxn: run takes the UserServiceImpl target
 * from its arguments and the call context, user, boolean flag and join point from state slots one
 * to four, unboxing the flag with Conversions.
 */
package com.zaldetra.arsys.server.domain.ebo.user.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserServiceImpl$AjcClosure5 extends AroundClosure {
   public UserServiceImpl$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      UserServiceImpl.addToUserCacheTableInNewTxn_aroundBody4((UserServiceImpl)args[0], (CallContext)closureState[1], (User)closureState[2], Conversions.booleanValue(closureState[3]), (JoinPoint)closureState[4]);
      return null;
   }
}
