/*
 * An AspectJ around closure for addToUserCacheTableInNewTxn that takes the target from state slot
 * zero and the call context, user, boolean flag and join point from slots one to four, ignoring
 * run's arguments and returning null.
 */
package com.zaldetra.arsys.server.domain.ebo.user.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserServiceImpl$AjcClosure7 extends AroundClosure {
   public UserServiceImpl$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      UserServiceImpl.addToUserCacheTableInNewTxn_aroundBody6((UserServiceImpl)closureState[0], (CallContext)closureState[1], (User)closureState[2], Conversions.booleanValue(closureState[3]), (JoinPoint)closureState[4]);
      return null;
   }
}
